/*
 * Turns exceptions that escape controllers into Problem responses. Each handler picks a status, a
 * code and message keys, and has the injected mapper build a Problem in the request locale. It
 * then logs the Problem and passes it to handleProblem, which stores it on the request and builds
 * the response with the problem JSON content type and a one-line error header. Overrides of the
 * Spring base class cover its built-in exceptions, and ExceptionHandler methods cover the rest.
 * The conversion handler only unwraps causes and reuses the other handlers.
 */
package com.melvotia.server.base.advices;

import com.melvotia.server.base.domain.exception.MelvoTiaException;
import com.melvotia.server.base.domain.exception.ExceptionToProblemMapper;
import com.melvotia.server.base.domain.exception.Problem;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.lang.Nullable;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Translates every exception raised by controllers into a Problem body with content type
 * application/problem+json and an X-MelvoTia-Error header. Spring picks the most specific
 * matching handler, so the RuntimeException handler only catches what the narrower ones leave
 * over.
 */
@ControllerAdvice
@Slf4j
@FieldDefaults(level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class RestResponseEntityExceptionHandler extends ResponseEntityExceptionHandler {

    /**
     * Each call passes the exception after the one placeholder argument, so SLF4J logs it as the
     * throwable with its stack trace instead of formatting it into the message.
     */
    private static final String PROBLEM_LOG = "Problem: {}";

    /**
     * This field is final, so the Lombok constructor injects it; maxFileUpload is not final and is
     * filled by field injection from the property instead.
     */
    final ExceptionToProblemMapper exceptionMapper;

    @Value("${spring.servlet.multipart.max-file-size}")
    private long maxFileUpload;

    @Override
    protected ResponseEntity<Object> handleMaxUploadSizeExceededException(MaxUploadSizeExceededException ex, HttpHeaders headers, HttpStatusCode status, WebRequest request) {
        // The configured size limit is passed as a message argument so the localized text can show
        // it; the status is fixed at 400 rather than taken from the incoming status.
        var problem = exceptionMapper.buildProblem(HttpStatus.BAD_REQUEST.value(),
            "UNHANDLED_BAD_REQUEST",
            "validation.invalid-parameter",
            "validation.max-upload-size-exceeded",
            request.getLocale(),
            ex,
            new Object[]{maxFileUpload});

        log.info(PROBLEM_LOG, problem, ex);
        return handleProblem(problem, request);
    }

    @ExceptionHandler(value = {MelvoTiaException.class})
    protected ResponseEntity<Object> handleMelvoTiaException(MelvoTiaException ex, WebRequest request) {

        Locale locale = request.getLocale();
        // The status, code and texts all come from the mapper's conversion of the exception
        // itself, so this handler does not fix a status.
        Problem problem = exceptionMapper.convert(ex, locale);
        final ResponseEntity<Object> responseEntity = handleProblem(problem, request);
        // Logging happens after the response is built so the level can follow the mapped status:
        // 5xx at warn, anything else at info.
        if (responseEntity.getStatusCode().is5xxServerError()) {
            // can happen on wrong configuration in application
            log.warn(PROBLEM_LOG , problem, ex);
        } else {
            log.info(PROBLEM_LOG, problem, ex);
        }
        return responseEntity;
    }

    @ExceptionHandler(value = { AccessDeniedException.class })
    protected ResponseEntity<Object> handleAccessDeniedException(AccessDeniedException ex, WebRequest request) {

        // Uses a fixed 403 with the security message keys; the exception is passed along to the
        // mapper.
        var problem = exceptionMapper.buildProblem(HttpStatus.FORBIDDEN.value(),
            "ACCESS_DENIED",
            "security.not-authorized.title",
            "security.not-authorized.message",
            request.getLocale(),
            ex);

        log.info(PROBLEM_LOG, problem, ex);
        return handleProblem(problem, request);
    }

    @ExceptionHandler(value = { IllegalArgumentException.class })
    protected ResponseEntity<Object> badRequest(Throwable ex, WebRequest request) {
        // The parameter is a Throwable rather than an IllegalArgumentException because
        // messageConversionNotPossible also routes a JsonMappingException or the conversion
        // exception itself here.
        var problem = exceptionMapper.buildProblem(HttpStatus.BAD_REQUEST.value(),
            "UNHANDLED_BAD_REQUEST",
            "validation.invalid-parameter",
            "validation.invalid-parameter.generic-message",
            request.getLocale(),
            ex);

        log.info(PROBLEM_LOG, problem, ex);
        return handleProblem(problem, request);
    }

    @ExceptionHandler(value = { RuntimeException.class })
    protected ResponseEntity<Object> serverException(RuntimeException ex, WebRequest request) {

        // This is the fallback 500 for any runtime exception that no narrower handler matches.
        var problem = exceptionMapper.buildProblem(HttpStatus.INTERNAL_SERVER_ERROR.value(),
            "INTERNAL_SERVER_ERROR",
            "internal-server-error.title",
            "internal-server-error.message",
            request.getLocale(),
            ex);

        log.warn(PROBLEM_LOG, problem, ex);
        return handleProblem(problem, request);
    }

    @ExceptionHandler(value = {HttpMessageConversionException.class})
    protected ResponseEntity<Object> messageConversionNotPossible(HttpMessageConversionException ex, WebRequest request) {

        // Unwraps exceptions thrown inside bean constructors during JSON deserialization. An
        // IllegalArgumentException becomes a 400, and a MelvoTiaException keeps its own mapped
        // status. Any other mapping error is a 400 built from the JsonMappingException itself.
        if(ex.getCause() instanceof JsonMappingException) {
            // maximum control over error message thrown by constructors of Java Beans used in JSON deserialization
            if (ex.getCause().getCause() instanceof IllegalArgumentException) {
                // Example: a constructor that throws IllegalArgumentException during
                // deserialization arrives as conversion exception, then JsonMappingException, then
                // IllegalArgumentException, so two getCause steps reach it and it becomes a 400
                // with the generic invalid-parameter texts.
                return badRequest(ex.getCause().getCause(), request);
            } else if (ex.getCause().getCause() instanceof MelvoTiaException) {
                // Goes through the full MelvoTia handler, including its log level that depends on
                // the status.
                return handleMelvoTiaException((MelvoTiaException) ex.getCause().getCause(), request);
            }
            return badRequest(ex.getCause(), request);
        }

        // Without a JsonMappingException cause, the outer exception itself becomes the 400.
        return badRequest(ex, request);
    }

    @Override
    protected ResponseEntity<Object> handleHttpMessageNotReadable(HttpMessageNotReadableException ex, HttpHeaders headers, HttpStatusCode status, WebRequest request) {

        // HttpMessageNotReadableException is a subclass of HttpMessageConversionException, so
        // unreadable bodies get the same unwrapping as the ExceptionHandler route.
        return messageConversionNotPossible(ex, request);
    }

    @Override
    protected ResponseEntity<Object> handleMethodArgumentNotValid(MethodArgumentNotValidException ex, HttpHeaders headers, HttpStatusCode status, WebRequest request) {

        // Only field errors are listed; a global (object-level) error has no field to name.
        Map<String,Object> details = ex.getBindingResult().getFieldErrors().stream()
            .collect(Collectors.toMap(FieldError::getField, error -> {
                // Each field gets its own HashMap because Collectors.toMap rejects null values,
                // while a HashMap can hold a null rejected value or message; when one field has
                // several errors, the merge function keeps the first.
                var fieldDetail = new HashMap<String,Object>();
                fieldDetail.put("rejected-value", error.getRejectedValue());
                fieldDetail.put("message",error.getDefaultMessage());
                return fieldDetail;
            }, (first, second) -> first));

        Problem problem = exceptionMapper.buildProblem(HttpStatus.BAD_REQUEST.value(),
            "GENERIC_BAD_REQUEST",
            "validation.invalid-parameter",
            "validation.invalid-fields",
            request.getLocale(),
            ex);
        // Example: errors on name and age yield technical details invalidFields mapping name and
        // age each to their rejected-value and message.
        problem.setTechnicalDetails(Collections.singletonMap("invalidFields", details));

        log.warn(PROBLEM_LOG, problem, ex);
        return handleProblem(problem, request);
    }

    @Override
    protected ResponseEntity<Object> handleExceptionInternal(Exception ex, @Nullable Object body, HttpHeaders headers, HttpStatusCode status, WebRequest request) {

        // Reached for the base class's built-in exceptions that are not overridden here; the
        // status Spring chose is kept and appended to "UNHANDLED_" to form the code, and the
        // Problem is logged at warn whatever that status is.
        Problem problem = exceptionMapper.buildProblem(status.value(),
            "UNHANDLED_" + status,
            "internal-server-error.title",
            "generic-error.message",
            request.getLocale(),
            ex);

        log.warn(PROBLEM_LOG, problem, ex);
        return handleProblem(problem, request);
    }

    private ResponseEntity<Object> handleProblem(Problem problem, WebRequest request) {

        // Stored in request scope under a fixed name so code running later in the same request can
        // read the Problem.
        request.setAttribute("melvotia.problem", problem, RequestAttributes.SCOPE_REQUEST);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_PROBLEM_JSON_VALUE);
        // Title, message and technical message are concatenated as they are into one header value,
        // so a null part appears as the text "null".
        httpHeaders.add("X-MelvoTia-Error", sanitize(problem.getTitle() + ": " +
                problem.getMessage() + " [" + problem.getTechnicalMessage() + "]"));
        // The response status comes from the Problem, and HttpStatus.valueOf throws
        // IllegalArgumentException for a code that has no HttpStatus constant.
        return new ResponseEntity<>(problem, httpHeaders, HttpStatus.valueOf(problem.getStatusCode()));
    }

    /**
     * Cleanup content for usage in http header.
     */
    private static String sanitize(String content) {
        // CR and LF become spaces so the value stays on one header line; all other characters pass
        // unchanged.
        String result = content.replace('\n', ' ').replace('\r', ' ');
        // Example: a 600-character value keeps its first 512 characters, and a value of 512 or
        // fewer is returned whole.
        if (result.length() > 512) {
            result = result.substring(0, 512);
        }
        return result;
    }

}
