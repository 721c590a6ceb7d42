/*
 * Builds Problem objects that describe a failure for a problem-JSON response, combining a
 * localized title and message with details about the caller, the request and the server. The
 * convert overloads take timestamp, UUID, status and problem code from a MelvoTiaException, while
 * the buildProblem overloads take them from the caller and stamp a fresh time and random UUID. All
 * paths start from problemBuilder, which reads thread-bound security and request state, so
 * principal and requestUrl are only filled when it runs on a thread that holds them.
 */
package com.melvotia.server.base.domain.exception;

import com.melvotia.server.base.domain.MessageTranslator;
import com.melvotia.server.base.domain.identification.UserAgentDetector;
import com.melvotia.server.base.domain.license.License;
import com.melvotia.server.base.domain.license.LicenseKeyService;
import com.melvotia.utils.IdentificationUtil;
import com.melvotia.utils.ShaDigestUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
@RequiredArgsConstructor
public class ExceptionToProblemMapper {

    public static final String PROBLEM_CONTENT_TYPE = "application/problem+json";

    /**
     * Off by default; when true, every problem carries the full stack frames of the throwable.
     */
    @Value("${melvotia.server.exception.show-stacktrace:false}")
    @Setter(AccessLevel.PACKAGE)
    private boolean showStacktrace;

    /**
     * The package-level setter lets code in this package switch the flag without going through the
     * Spring property.
     */
    @Value("${melvotia.server.exception.show-license:true}")
    @Setter(AccessLevel.PACKAGE)
    private boolean showLicense = true;

    private final MessageTranslator messageTranslator;
    private final LicenseKeyService licenseKeyService;
    private final UserAgentDetector userAgentDetector;

    /**
     * Falls back to whatever locale the translator reports as current.
     */
    public Problem convert(MelvoTiaException ex) {
        return convert(ex, messageTranslator.getLocale());
    }

    public Problem convert(final MelvoTiaException ex, final Locale locale) {
        // A status code of zero counts as unset, so the problem code decides: an exception with
        // status 0 whose problem code maps to 404 yields 404, while an exception with 409 keeps
        // 409.
        var problemBuilder = problemBuilder(ex)
            .timestamp(ex.getTimestamp())
            .problemUuid(ex.getProblemUuid().toString())
            .statusCode(ex.getStatusCode() != 0 ? ex.getStatusCode() : ex.getProblemCode().getStatusCode())
            .technicalMessage(ex.getLocalizedMessage());

        // Localize and set problem code based on internal error code
        var problemCode = ex.getProblemCode();
        // Without a problem code the generic internal-server-error texts are used and problemCode
        // stays null.
        if (problemCode != null) {
            problemBuilder.problemCode(problemCode.getProblemCode());
            if (problemCode.getTitleKey() != null) {
               problemBuilder.title(messageTranslator.translate(problemCode.getTitleKey(), locale));
            }
            if (problemCode.getMessageKey() != null) {
                // Message with arguments?
                if (ex.getMessageArguments() != null && ex.getMessageArguments().length > 0) {
                    // Arguments are only passed when at least one exists; an empty array takes the
                    // plain translation below.
                    problemBuilder.message(messageTranslator.translate(problemCode.getMessageKey(), locale, ex.getMessageArguments()));
                } else {
                    problemBuilder.message(messageTranslator.translate(problemCode.getMessageKey(), locale));
                }
            }
        } else {
            problemBuilder.title(messageTranslator.translate("internal-server-error.title", locale));
            problemBuilder.message(messageTranslator.translate("internal-server-error.message", locale));
        }

        return problemBuilder.build();
    }

    /**
     * Gathers the context shared by every problem; callers add the exception-specific fields
     * afterwards.
     */
    private Problem.ProblemBuilder problemBuilder(Throwable throwable) {
        Authentication auth = getAuthentication();
        // Collect information for "server identification"
        var hwIdentification = IdentificationUtil.getIdentificationBasedOnHardware();

        Problem.ProblemBuilder problemBuilder = Problem.builder()
            .melvoTiaLicense(getLicenseIdentification())
            .hostname(IdentificationUtil.getHostname())
            .operatingSystem(IdentificationUtil.getOperatingSystemDetails())
            .serverIdentification(ShaDigestUtils.shaHex(1, hwIdentification == null ? "?" : hwIdentification))
            .principal(auth == null ? null : auth.getName())
            .clientUserAgent(userAgentDetector.getUserAgent())
            .clientIdentification(userAgentDetector.getIdentification());

        // Get current HTTP request details if available
        ServletRequestAttributes requestAttributes = getRequestAttributes();
        // Null when no request is bound to the current thread, in which case requestUrl is left
        // unset.
        if (requestAttributes != null) {
            HttpServletRequest servletRequest = requestAttributes.getRequest();
            problemBuilder.requestUrl(buildRequestUrl(servletRequest));
        }
        if (showStacktrace) {
            problemBuilder.stacktrace(ExceptionUtils.getStackFrames(throwable));
        }
        return problemBuilder;
    }

    /**
     * Builds the method plus path, adding a leading slash when missing: GET with URI "api/x" gives
     * "GET /api/x", and "/api/x" gives the same; the query string is not included.
     */
    String buildRequestUrl(final HttpServletRequest servletRequest) {
        StringBuilder sb = new StringBuilder();
        sb.append(servletRequest.getMethod()).append(" ");
        if (!servletRequest.getRequestURI().startsWith("/")) {
            sb.append("/");
        }
        sb.append(servletRequest.getRequestURI());

        return sb.toString();
    }

    /**
     * The throwable is dereferenced for its message and stack frames, so it must not be null.
     */
    public Problem buildProblem(int httpStatus, String problemCode, String titleKey, String messageKey, Locale locale, Throwable throwable) {
        var problemBuilder = problemBuilder(throwable)
            .timestamp(ZonedDateTime.now())
            .problemUuid(UUID.randomUUID().toString())
            .statusCode(httpStatus)
            .problemCode(problemCode)
            .title(messageTranslator.translate(titleKey, locale))
            .message(messageTranslator.translate(messageKey, locale))
            .technicalMessage(throwable.getLocalizedMessage());

        return problemBuilder.build();
    }

    /**
     * The arguments are applied only to the message; the title is translated without them.
     */
    public Problem buildProblem(int httpStatus, String problemCode, String titleKey, String messageKey, Locale locale, Throwable throwable, Object... args) {
        var problemBuilder = problemBuilder(throwable)
            .timestamp(ZonedDateTime.now())
            .problemUuid(UUID.randomUUID().toString())
            .statusCode(httpStatus)
            .problemCode(problemCode)
            .title(messageTranslator.translate(titleKey, locale))
            .message(messageTranslator.translate(messageKey, locale, args))
            .technicalMessage(throwable.getLocalizedMessage());

        return problemBuilder.build();
    }

    ServletRequestAttributes getRequestAttributes() {
        return (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
    }

    Authentication getAuthentication() {
        return SecurityContextHolder.getContext().getAuthentication();
    }

    /**
     * Formats the license as "id; type; licensedTo", or returns null when disabled so the field is
     * left out of the JSON.
     */
    private String getLicenseIdentification() {
        if (showLicense) {
            License licenseKey = licenseKeyService.getLicenseKey();
            return licenseKey.getLicenseId() + "; " + licenseKey.getType() + "; " + licenseKey.getLicensedTo();
        } else {
            return null;
        }
    }

}
