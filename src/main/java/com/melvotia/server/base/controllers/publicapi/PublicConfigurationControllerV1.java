/*
 * Serves the version 1 public API under /public/api/v1/, offering configuration export, template
 * replacement and assembly lookup, each handled by one of two injected services. Six handlers
 * share the path configurations and are told apart only by the media type they produce. Requesting
 * application/metadata+json returns typed value objects, while application/json and the CSV,
 * Properties, YAML and INI types return a Resource rendered with a fixed ExportType. Of the two
 * multipart replace handlers, one binds typed parts and a file and resolves the engine name by a
 * case-insensitive lookup, while the other takes raw strings and binds the engine directly as an
 * enum.
 */
package com.melvotia.server.base.controllers.publicapi;

import com.melvotia.server.base.application.configuration.model.AssemblyRequestDto;
import com.melvotia.server.base.application.configuration.model.ConfigAssemblyDto;
import com.melvotia.server.base.application.configuration.model.ConfigValueDto;
import com.melvotia.server.base.application.configuration.model.ConfigurationRequestDto;
import com.melvotia.server.base.controllers.ConfigurationControllerService;
import com.melvotia.server.base.controllers.ReplaceControllerService;
import com.melvotia.server.base.domain.exporters.ExportType;
import com.melvotia.server.base.domain.template.TemplateEngineType;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.util.List;
import java.util.Map;

import jakarta.transaction.Transactional;

import org.apache.commons.lang3.EnumUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The class-level jakarta.transaction annotation wraps every handler, including any added later,
 * in a transaction. The trailing slash in the mapping is followed by paths that have no leading
 * slash, giving URLs such as /public/api/v1/configurations.
 */
@RestController
@RequestMapping("/public/api/v1/")
@Transactional
public class PublicConfigurationControllerV1 {

  private static final Logger log = LoggerFactory.getLogger(PublicConfigurationControllerV1.class);

  /**
   * Handles every export and assembly request here; the template endpoints go to the replace
   * service instead.
   */
  private final ConfigurationControllerService configurationControllerService;

  /**
   * Serves the template replacements.
   */
  private final ReplaceControllerService replaceControllerService;

  /**
   * Both services are required and are assigned once, so all handlers share the same instances. As
   * the only constructor, it is the one Spring uses for injection.
   */
  public PublicConfigurationControllerV1(
      final ConfigurationControllerService configurationControllerService,
      final ReplaceControllerService replaceControllerService) {
    this.configurationControllerService = configurationControllerService;
    this.replaceControllerService = replaceControllerService;
  }

  /**
   * Selected only when the Accept header names application/metadata+json. That client gets the
   * list of value objects that plain application/json returns in the external controller.
   */
  @Operation(description = "All configuration for the given applications in JSON format")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "configurations", produces = "application/metadata+json")
  public ResponseEntity<List<ConfigValueDto>> getFullConfiguration(@Parameter(
      name = "requestConfiguration", description = "Configuration Request") @org.springframework.web.bind.annotation.RequestBody @Validated ConfigurationRequestDto configurationRequest,
      @Parameter(
          name = "download", description = "Should return as download") @RequestParam(
          name = "download", required = false, defaultValue = "false") boolean download) {
    // getFullConfiguration takes no ExportType; the list is serialised by the message converter,
    // and the download flag defaults to false.
    return configurationControllerService.getFullConfiguration(configurationRequest, download);
  }

  /**
   * Here application/json does not return value objects. It goes through the exporter path and
   * yields a Resource, so the two JSON media types on this path give different bodies.
   */
  @Operation(description = "All configuration for the given applications in JSON format")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "configurations", produces = MediaType.APPLICATION_JSON_VALUE)
  public ResponseEntity<Resource> getConfigurationsAsJson(@Parameter(
      name = "requestConfiguration", description = "Configuration Request") @org.springframework.web.bind.annotation.RequestBody @Validated ConfigurationRequestDto configurationRequest,
      @Parameter(
          name = "download", description = "Should return as download") @RequestParam(
          name = "download", required = false, defaultValue = "false") boolean download) {
    // ExportType.JSON selects the exporter; the body and download flag pass through unchanged.
    return configurationControllerService.getConfiguration(configurationRequest,
        ExportType.JSON, download);
  }

  /**
   * Any of the six CSV media types selects this handler, and all of them produce the same CSV
   * Resource.
   */
  @Operation(description = "All configuration for the given applications in CSV format")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "configurations", produces = {"text/csv", "text/x-csv", "application/csv",
      "application/x-csv", "text/comma-separated-values", "text/x-comma-separated-values"})
  public ResponseEntity<Resource> getConfigurationsAsCsv(@Parameter(
      name = "requestConfiguration", description = "Configuration Request") @org.springframework.web.bind.annotation.RequestBody @Validated ConfigurationRequestDto configurationRequest,
      @Parameter(
          name = "download", description = "Should return as download") @RequestParam(
          name = "download", required = false, defaultValue = "false") boolean download) {
    return configurationControllerService.getConfiguration(configurationRequest, ExportType.CSV, download);
  }

  /**
   * Only text/x-java-properties reaches this handler and maps to ExportType.PROPERTIES.
   */
  @Operation(description = "All configuration for the given applications in Properties format")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "configurations", produces = "text/x-java-properties")
  public ResponseEntity<Resource> getConfigurationsAsProperties(@Parameter(
      name = "requestConfiguration", description = "Configuration Request") @org.springframework.web.bind.annotation.RequestBody @Validated ConfigurationRequestDto configurationRequest,
      @Parameter(
          name = "download", description = "Should return as download") @RequestParam(
          name = "download", required = false, defaultValue = "false") boolean download) {
    return configurationControllerService.getConfiguration(configurationRequest,
        ExportType.PROPERTIES, download);
  }

  /**
   * Each of the four YAML media types maps to ExportType.YAML.
   */
  @Operation(description = "All configuration for the given applications in YAML format")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "configurations", produces = {"text/yaml", "text/x-yaml", "application/yaml",
      "application/x-yaml"})
  public ResponseEntity<Resource> getConfigurationsAsYaml(@Parameter(
      name = "requestConfiguration", description = "Configuration Request") @org.springframework.web.bind.annotation.RequestBody @Validated ConfigurationRequestDto configurationRequest,
      @Parameter(
          name = "download", description = "Should return as download") @RequestParam(
          name = "download", required = false, defaultValue = "false") boolean download) {
    return configurationControllerService.getConfiguration(configurationRequest, ExportType.YAML, download);
  }

  /**
   * text/plain is one of the types listed, so a plain-text Accept on this path yields INI output.
   */
  @Operation(description = "All configuration for the given applications in INI format")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "configurations", produces = {MediaType.TEXT_PLAIN_VALUE,
      "application/x-ini"})
  public ResponseEntity<Resource> getConfigurationsAsIni(@Parameter(
      name = "requestConfiguration", description = "Configuration Request") @org.springframework.web.bind.annotation.RequestBody @Validated ConfigurationRequestDto configurationRequest,
      @Parameter(
          name = "download", description = "Should return as download") @RequestParam(
          name = "download", required = false, defaultValue = "false") boolean download) {
    return configurationControllerService.getConfiguration(configurationRequest, ExportType.INI, download);
  }

  /**
   * The engine arrives as a String query parameter named templateEngineType, defaulting to SIMPLE,
   * rather than as the enum parameter templateEngine that the string-based handler below uses. The
   * other optional parts reach the service as null when they are omitted.
   */
  @Operation(description = "Replaces the contents of the given file with the values from MelvoTia")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "configurations/replace", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
  public ResponseEntity<Resource> templateReplace(@Parameter(
      name = "configuration", description = "Configuration Request") @RequestPart("configuration") ConfigurationRequestDto configurationRequest,
      @Parameter(
          name = "templateEngineType", description = "Template Engine") @RequestParam(
          value = "templateEngineType", required = false, defaultValue = "SIMPLE") String templateEngineType,
      @Parameter(
          name = "variablePrefix", description = "Prefix of the variable. Defaults to '${'") @RequestParam(
          value = "variablePrefix", required = false) String variablePrefix,
      @Parameter(
          name = "variablePostfix", description = "Postfix of the variable. Defaults to '}'") @RequestParam(
          value = "variablePostfix", required = false) String variablePostfix,
      @Parameter(
          name = "template", description = "Template file where Variables should be replaced", schema = @Schema(
              type = "string", format = "binary")) @RequestPart("template") MultipartFile file,
      @Parameter(
          name = "variables", description = "Optional additional variables which should be used for the replacement") @RequestPart(
          value = "variables", required = false) Map<String, String> variables,
      @Parameter(
          name = "failOnMissing", description = "Optional hint if should fail on missing. Defaults to false") @RequestPart(
          value = "failOnMissing", required = false) Boolean failOnMissing) {
    // EnumUtils.getEnumIgnoreCase matches constant names without regard to case, so simple finds
    // the SIMPLE constant. A name that matches no constant gives null instead of an error, so a
    // misspelt engine reaches the service as null. When the parameter is absent the default SIMPLE
    // applies.
    TemplateEngineType templateEngine = EnumUtils.getEnumIgnoreCase(TemplateEngineType.class,
        templateEngineType);
    // Arguments are forwarded in the same order as the external controller's templateReplace, with
    // only the engine resolved here.
    return replaceControllerService.templateReplace(configurationRequest,
        templateEngine, variablePrefix, variablePostfix, file, variables, failOnMissing);
  }

  /**
   * Takes every part as a raw string and leaves JSON parsing and the failOnMissing conversion to
   * the service. The engine is bound by Spring's own enum conversion from the templateEngine
   * parameter, which matches exact constant names, so it does not share the case-insensitive
   * lookup used by templateReplace.
   */
  @Operation(description = "Replaces the contents of the given file with the values from MelvoTia")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "configurations/replaceWithString", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
  public ResponseEntity<String> templateReplaceString(@Parameter(
      name = "configuration", description = "Configuration Request") @RequestPart("configuration") String configurationRequestAsJsonString,
      @Parameter(
          name = "templateEngine", description = "Template Engine") @RequestParam(
          value = "templateEngine", required = false) TemplateEngineType templateEngine,
      @Parameter(
          name = "variablePrefix", description = "Prefix of the variable. Defaults to '${'") @RequestParam(
          value = "variablePrefix", required = false) String variablePrefix,
      @Parameter(
          name = "variablePostfix", description = "Postfix of the variable. Defaults to '}'") @RequestParam(
          value = "variablePostfix", required = false) String variablePostfix,
      @Parameter(
          name = "template", description = "Template file where Variables should be replaced") @RequestPart("template") String template,
      @Parameter(
          name = "variables", description = "Optional additional variables which should be used for the replacement") @RequestPart(
          value = "variables", required = false) String variablesAsJsonString,
      @Parameter(
          name = "failOnMissing", description = "Optional hint if should fail on missing. Defaults to false") @RequestPart(
          value = "failOnMissing", required = false) String failOnMissingString) {
    // The engine and template text are passed before the configuration JSON, which is a different
    // order from templateReplace.
    return replaceControllerService.templateReplaceString(templateEngine, template,
        configurationRequestAsJsonString, variablePrefix, variablePostfix, variablesAsJsonString,
        failOnMissingString);
  }

  @Operation(description = "All assembly based configuration values for the given versioned configuration groups in JSON format")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "assemblies", produces = MediaType.APPLICATION_JSON_VALUE)
  public ResponseEntity<List<ConfigAssemblyDto>> getAssemblyBasedConfiguration(@Parameter(
      name = "requestConfiguration", description = "Configuration Request") @org.springframework.web.bind.annotation.RequestBody @Validated AssemblyRequestDto assemblyRequest) {
    return configurationControllerService.getAssemblyBasedConfiguration(assemblyRequest);
  }
}
