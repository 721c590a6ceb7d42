/*
 * Resolves template text against stored configuration values and caller variables through three
 * entry points: a string template with an optional configuration request, a deprecated
 * uploaded-file variant, and a deprecated variant whose request and variables arrive as JSON
 * strings. Each path prepares the configuration request with initDefaults,
 * applyConfigurationGroupKeys and validate in that order. It then fetches values through
 * configurationRetrieveService, builds meta variables, and hands everything to
 * configurationReplacementService.replace. The file variant decodes the upload with a charset
 * taken from its Content-Type and re-encodes the result with the same charset for download.
 * Results come back with status 200, or 400 when the JSON variant cannot parse its input.
 */
package com.melvotia.server.base.controllers;

import com.melvotia.server.base.application.configuration.ConfigurationRetrieveService;
import com.melvotia.server.base.application.configuration.ConfigurationTemplateService;
import com.melvotia.server.base.application.configuration.model.ConfigurationRequestDto;
import com.melvotia.server.base.domain.actionlog.ActionLog;
import com.melvotia.server.base.domain.actionlog.ActionLogAccessMode;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.exception.MelvoTiaException;
import com.melvotia.server.base.domain.template.TemplateEngineType;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.transaction.Transactional;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Component
@RequiredArgsConstructor
@Transactional
public class ReplaceControllerService {

  /**
   * Bytes per megabyte, used both for the 2 MB upload limit and to report an upload's size in
   * whole megabytes.
   */
  private static final int MEGABYTE = 1024 * 1024;

  /**
   * Marker searched for in a Content-Type value; everything after it is taken as the charset name.
   */
  private static final String CHARSET_HEADER = "charset=";

  private final ConfigurationRetrieveService configurationRetrieveService;

  /**
   * Supplies both the meta variables derived from a configuration request and the replace call
   * that renders the template.
   */
  private final ConfigurationTemplateService configurationReplacementService;

  /**
   * Only the JSON-string variant uses this mapper, to read the configuration request and the
   * variables map.
   */
  private final ObjectMapper objectMapper;

  @ActionLog(
      identification = "CONFIGURATIONS.TEMPLATE_REPLACE",
      accessMode = ActionLogAccessMode.READ,
      excludeParameters = "variables")
  public ResponseEntity<String> templateReplace(
      ConfigurationRequestDto configurationRequest,
      TemplateEngineType templateEngineType,
      String startDelimiter,
      String endDelimiter,
      String templateContent,
      Map<String, String> variables,
      Boolean failOnMissing) {

    // A null or blank delimiter falls back to the engine's own delimiter; the resolved pair is
    // only written to the debug log below.
    var variablePrefix = StringUtils.isNotBlank(startDelimiter)
        ? startDelimiter : templateEngineType.getStartDelimiter();
    var variablePostfix = StringUtils.isNotBlank(endDelimiter)
        ? endDelimiter : templateEngineType.getEndDelimiter();

    log.debug(
        "Replacement service called for string, use variable prefix: '{}' and postfix '{}'",
        variablePrefix,
        variablePostfix);

    // Without a configuration request these stay empty, so the template gets no stored values or
    // meta variables, only the caller's variables.
    List<ConfigurationValue<?>> configurationValues = List.of();
    Map<String, String> metaVariables = Map.of();
    if (configurationRequest != null) {
      // The request is prepared in a fixed order: defaults first, then group keys, then
      // validation, so validate sees the completed request before any lookup uses it.
      configurationRequest.initDefaults();
      configurationRequest.applyConfigurationGroupKeys();
      configurationRequest.validate();
      configurationValues = configurationRetrieveService.getConfigurations(configurationRequest);
      metaVariables = configurationReplacementService.buildMetaVariables(configurationRequest);
    }

    // Delimiters go through as received, and a null failOnMissing counts as false because
    // Boolean.TRUE.equals only matches TRUE.
    var replaced =
        configurationReplacementService.replace(
            templateEngineType,
            templateContent,
            configurationValues,
            metaVariables,
            variables,
            startDelimiter,
            endDelimiter,
            Boolean.TRUE.equals(failOnMissing));

    return new ResponseEntity<>(replaced, HttpStatus.OK);
  }

  @Deprecated
  @ActionLog(
      identification = "CONFIGURATIONS.TEMPLATE_REPLACE",
      accessMode = ActionLogAccessMode.READ,
      excludeParameters = "file")
  public ResponseEntity<Resource> templateReplace(
      ConfigurationRequestDto configurationRequest,
      TemplateEngineType templateEngineType,
      String startDelimiter,
      String endDelimiter,
      MultipartFile file,
      Map<String, String> variables,
      Boolean failOnMissing) {

    // The limit is 2 * 1,048,576 = 2,097,152 bytes and is checked before any bytes are read; the
    // message uses integer division, so a 3,500,000-byte upload reports 3 MB.
    if (file.getSize() > (2 * MEGABYTE)) {
      throw new MelvoTiaException(
          "Replacement file to big. Max 2 MB supported. Was: " + (file.getSize() / MEGABYTE) + " MB");
    }

    // Falls back to UTF-8 when the Content-Type has no charset or names one the JVM does not
    // support or that is no legal charset name.
    var charset = getCharset(file.getContentType());

    String templateContent;
    try {
      // An IOException while reading the upload becomes a MelvoTiaException that keeps the
      // original cause.
      var bytes = file.getBytes();

      templateContent = new String(bytes, charset);
    } catch (IOException e) {
      throw new MelvoTiaException("Could not read bytes from uploaded file", e);
    }

    // This path has no null check, so the configuration request must be present here.
    configurationRequest.initDefaults();
    configurationRequest.applyConfigurationGroupKeys();
    configurationRequest.validate();

    log.debug(
        "Replacement service called for file with name '{}', use templating '{}' with "
            + "startDelimiter: '{}' and endDelimiter '{}'",
        file.getOriginalFilename(),
        templateEngineType,
        startDelimiter,
        endDelimiter);

    var configurationValues =
        configurationRetrieveService.getConfigurations(configurationRequest);
    var metaVariables = configurationReplacementService.buildMetaVariables(configurationRequest);

    var replaced =
        configurationReplacementService.replace(
            templateEngineType,
            templateContent,
            configurationValues,
            metaVariables,
            variables,
            startDelimiter,
            endDelimiter,
            Boolean.TRUE.equals(failOnMissing));

    // The download name is the upload name with a replaced_ prefix, so app.yml becomes
    // replaced_app.yml; the Content-Type is echoed unchanged from the upload.
    MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
    headers.put(
        HttpHeaders.CONTENT_DISPOSITION,
        Collections.singletonList("attachment; filename=\"replaced_" + file.getOriginalFilename() + "\""));
    headers.put(HttpHeaders.CONTENT_TYPE, Collections.singletonList(file.getContentType()));

    // Encoding with the same charset used for decoding keeps the output in the upload's encoding,
    // so an ISO-8859-1 file comes back as ISO-8859-1.
    byte[] replacedContent = replaced.getBytes(charset);

    return new ResponseEntity<>(new ByteArrayResource(replacedContent), headers, HttpStatus.OK);
  }

  /**
   * Takes the configuration request and variables as JSON text and the fail flag as a string, then
   * parses them before the same prepare, fetch and replace steps.
   */
  @Deprecated
  @ActionLog(
      identification = "CONFIGURATIONS.TEMPLATE_REPLACE_STRING",
      accessMode = ActionLogAccessMode.READ,
      excludeParameters = "variablesAsJsonString")
  public ResponseEntity<String> templateReplaceString(
      TemplateEngineType templateEngine,
      String template,
      String configurationRequestAsJsonString,
      String variablePrefix,
      String variablePostfix,
      String variablesAsJsonString,
      String failOnMissingString) {
    try {
      ConfigurationRequestDto configurationRequest =
          this.objectMapper.readValue(
              configurationRequestAsJsonString, ConfigurationRequestDto.class);

      // A null variables string means no variables; otherwise the JSON must be an object whose
      // values bind as strings into a HashMap.
      Map<String, String> variables =
          variablesAsJsonString == null
              ? Collections.emptyMap()
              : this.objectMapper.readValue(
                  variablesAsJsonString, new TypeReference<HashMap<String, String>>() {});

      configurationRequest.initDefaults();
      configurationRequest.applyConfigurationGroupKeys();
      configurationRequest.validate();

      log.debug(
          "Replacement service called for string, use variable prefix: '{}' and postfix '{}'",
          variablePrefix,
          variablePostfix);

      var configurationValues =
          configurationRetrieveService.getConfigurations(configurationRequest);
      var metaVariables = configurationReplacementService.buildMetaVariables(configurationRequest);

      // Boolean.parseBoolean yields true only for "true" in any letter case, so null, "yes" or "1"
      // all mean false.
      var content =
          configurationReplacementService.replace(
              templateEngine,
              template,
              configurationValues,
              metaVariables,
              variables,
              variablePrefix,
              variablePostfix,
              Boolean.parseBoolean(failOnMissingString));

      return new ResponseEntity<>(content, HttpStatus.OK);
    } catch (IOException e) {
      // Jackson parse failures are IOExceptions, so bad JSON in either argument ends here as a 400
      // response carrying the parser message rather than as a thrown exception.
      log.info("Replacement service object mapper deserialization failure.", e);
      return ResponseEntity.badRequest().body("configuration or variables are invalid: " + e.getMessage());
    }
  }

  /**
   * Example: "text/plain; charset=ISO-8859-1" resolves to ISO-8859-1. Trailing parameters after
   * the charset or quotes are kept in the name, so the name fails to resolve and UTF-8 is used.
   */
  Charset getCharset(String contentType) {

    if (contentType != null) {
      // Matching is case-sensitive and finds the first occurrence, so "text/plain; Charset=UTF-16"
      // is not recognized and UTF-8 is used.
      var charsetPos = contentType.indexOf(CHARSET_HEADER);
      if (charsetPos >= 0) {
        String charset = contentType.substring(charsetPos + CHARSET_HEADER.length());

        log.debug("Using predefined charset '{}'", charset);
        try {
          // Charset.forName signals an illegal name or one the JVM lacks with the two caught
          // exceptions, and both fall through to UTF-8.
          var resolvedCharset = Charset.forName(charset);
          log.debug("Use custom charset '{}'", charset);
          return resolvedCharset;
        } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
          log.warn("Encoding of type '{}' not supported. Fall back to UTF-8", charset);
        }
      }
    }

    log.debug("Use default charset UTF-8");

    return StandardCharsets.UTF_8;
  }
}
