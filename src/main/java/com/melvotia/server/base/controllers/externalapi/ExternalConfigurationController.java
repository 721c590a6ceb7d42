/*
 * Exposes configuration export and template replacement as HTTP POST endpoints under /external,
 * and hands every request to one of two injected services. Five handlers share the path
 * configurations and differ only in the media types they produce, so Spring picks one from the
 * request's Accept header. The JSON handler returns typed value objects, while the other four ask
 * the service for a Resource rendered with a fixed ExportType. Two replace handlers take multipart
 * input: one binds typed parts and an uploaded file, the other takes every part as a raw string.
 * An assemblies endpoint returns assembly-based values as JSON.
 */
package com.melvotia.server.base.controllers.externalapi;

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
 * Every handler runs inside a jakarta.transaction transaction because the annotation sits on the
 * class. Handlers added here join that rule without declaring it.
 */
@RestController
@RequestMapping("/external")
@Transactional
public class ExternalConfigurationController {

  private static final Logger log = LoggerFactory.getLogger(ExternalConfigurationController.class);

  /**
   * All format and assembly work is delegated to it, and the template work to the service below,
   * so the handlers only bind request data and pick an export type.
   */
  private final ConfigurationControllerService configurationControllerService;

  /**
   * Serves the template replacements.
   */
  private final ReplaceControllerService replaceControllerService;

  /**
   * Both services are required and are stored once here, so each handler works on the same two
   * instances and the controller keeps no other state between requests. With a single constructor,
   * Spring uses it for injection without an extra annotation.
   */
  public ExternalConfigurationController(
      final ConfigurationControllerService configurationControllerService,
      final ReplaceControllerService replaceControllerService) {
    this.configurationControllerService = configurationControllerService;
    this.replaceControllerService = replaceControllerService;
  }

  /**
   * Shares the path configurations with the CSV, Properties, YAML and INI handlers, and Spring
   * picks among them by the Accept header. A request with Accept application/json lands here and
   * gets a list of value objects, which is serialised by the message converter rather than by an
   * exporter. The download flag defaults to false when the query omits it.
   */
  @Operation(description = "All configuration for the given applications in JSON format")
  @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "Successfully retrieved configurations"),
      @ApiResponse(responseCode = "401", description = "You are not authorized to view the configurations"),
      @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
      @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")})
  @PostMapping(path = "configurations", produces = MediaType.APPLICATION_JSON_VALUE)
  public ResponseEntity<List<ConfigValueDto>> getConfigurationsAsJson(@Parameter(
      name = "requestConfiguration", description = "Configuration Request") @org.springframework.web.bind.annotation.RequestBody @Validated ConfigurationRequestDto configurationRequest,
      @Parameter(
          name = "download", description = "Should return as download") @RequestParam(
          name = "download", required = false, defaultValue = "false") boolean download) {
    // Unlike the other format handlers, this one calls getFullConfiguration, which takes no
    // ExportType, so the JSON shape comes from ConfigValueDto itself.
    return configurationControllerService.getFullConfiguration(configurationRequest, download);
  }

  /**
   * Any of the six CSV media types in the Accept header selects this handler, so a client sending
   * text/csv or application/x-csv gets the same output.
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
    // ExportType.CSV tells the shared getConfiguration path which exporter renders the Resource.
    // The request body and download flag pass through unchanged.
    return configurationControllerService.getConfiguration(configurationRequest, ExportType.CSV, download);
  }

  /**
   * Only text/x-java-properties selects this handler; the other four handlers on this path never
   * produce that type.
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
    return configurationControllerService.getConfiguration(configurationRequest, ExportType.PROPERTIES, download);
  }

  /**
   * The four YAML media types all map to ExportType.YAML, so the variant the client names does not
   * change the body.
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
   * text/plain is listed here as well as application/x-ini, so a client asking for plain text on
   * this path receives INI output.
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
   * Takes a multipart form whose configuration part is bound to a ConfigurationRequestDto and
   * whose template part arrives as an uploaded file. The template engine, the variable prefix and
   * postfix, the extra variables and failOnMissing are all optional. Any of them that is left out
   * reaches the service as null, so defaults such as the prefix and postfix named in the parameter
   * descriptions have to come from there.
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
          name = "templateEngine", description = "Template Engine") @RequestParam(
          value = "templateEngine", required = false) TemplateEngineType templateEngine,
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
    // Every argument is forwarded as bound, in this order, so the service alone decides how a null
    // engine, null markers or a null failOnMissing are treated.
    return replaceControllerService.templateReplace(configurationRequest,
        templateEngine, variablePrefix, variablePostfix, file, variables, failOnMissing);
  }

  /**
   * Same replacement as the file-based handler, but the configuration, template, variables and
   * failOnMissing parts all arrive as plain strings and the result is a String body. Parsing the
   * configuration and variables as JSON, and turning failOnMissing into a boolean, is left to the
   * service. The engine is still bound as an enum query parameter.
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
          name = "templateEngine", description = "Template engine to be used. E.g. HANDLEBARS or SIMPLE") @RequestParam(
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
    // The argument order differs from templateReplace: the engine and template text come first,
    // then the configuration JSON, so a change to either service signature needs care at this
    // call.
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
