/*
 * Declares the public GET endpoints for searching assemblies and configuration values, with their
 * paths, query parameters, validation constraints and OpenAPI documentation. Both endpoints have
 * default bodies that answer 501 Not Implemented, so a class implementing the interface supplies
 * the real behaviour by overriding them. Before returning, a default body may write an example
 * response into the request, but only when getRequest yields one, and by default it yields none.
 * The @Validated marker on the interface lets Spring method validation check the constraint
 * annotations on the parameters.
 */
package com.melvotia.server.base.controllers.external.api;

import com.melvotia.server.base.controllers.external.model.AssemblyTypeDto;
import com.melvotia.server.base.controllers.external.model.ConfigurationAssemblyDto;
import com.melvotia.server.base.controllers.external.model.ConfigurationValueDto;
import com.melvotia.server.base.controllers.external.model.ProblemDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.lang.Nullable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.NativeWebRequest;

@Validated
@Tag(name = "PublicConfiguration", description = "Public Configuration API")
public interface PublicConfigurationApi {

    /**
     * Must stay equal to the literal value in the searchAssemblies mapping, which repeats the path
     * rather than using this constant.
     */
    String PATH_SEARCH_ASSEMBLIES = "/public/api/v2/assemblies";

    /**
     * Must stay equal to the literal value in the searchConfigurations mapping below.
     */
    String PATH_SEARCH_CONFIGURATIONS = "/public/api/v2/configurations";

    /**
     * Returns no request by default, which skips the example-response branch in every default
     * endpoint body; an implementation can override it to supply the current request.
     */
    default Optional<NativeWebRequest> getRequest() {
        return Optional.empty();
    }

    /**
     * GET /public/api/v2/assemblies : All assembly based configuration values for the given versioned configuration groups in JSON format
     *
     * @param assemblyTypes  (required)
     * @param tenantKey  (optional)
     * @param configurationGroupKeys  (optional)
     * @param environmentKey  (optional)
     * @param version  (optional)
     * @param dateTime  (optional)
     * @param labels  (optional)
     * @return Lists all assemblies (status code 200)
     *         or generic problem (default)
     */
    @Operation(
        operationId = "searchAssemblies",
        summary = "All assembly based configuration values for the given versioned configuration groups in JSON format",
        responses = {
            @ApiResponse(responseCode = "200", description = "Lists all assemblies", content = {
                @Content(mediaType = "application/vnd.config-seeder.assemblies-collection.v1+json;charset=utf-8", array = @ArraySchema(schema = @Schema(implementation = ConfigurationAssemblyDto.class))),
                @Content(mediaType = "application/problem+json;charset=utf-8", array = @ArraySchema(schema = @Schema(implementation = ConfigurationAssemblyDto.class)))
            }),
            @ApiResponse(responseCode = "default", description = "generic problem", content = {
                @Content(mediaType = "application/vnd.config-seeder.assemblies-collection.v1+json;charset=utf-8", schema = @Schema(implementation = ProblemDto.class)),
                @Content(mediaType = "application/problem+json;charset=utf-8", schema = @Schema(implementation = ProblemDto.class))
            })
        },
        tags = { "PublicConfiguration" },
        security = {
            @SecurityRequirement(name = "bearerAuth")
        }
    )
    @RequestMapping(
        method = RequestMethod.GET,
        value = "/public/api/v2/assemblies",
        produces = { "application/vnd.config-seeder.assemblies-collection.v1+json;charset=utf-8", "application/problem+json;charset=utf-8" }
    )

    default ResponseEntity<List<ConfigurationAssemblyDto>> searchAssemblies(
        @NotNull @Parameter(name = "assemblyTypes", description = "", required = true, in = ParameterIn.QUERY) @Valid @RequestParam(value = "assemblyTypes", required = true) List<AssemblyTypeDto> assemblyTypes,
        @Pattern(regexp = "^[0-9a-zA-Z\\-\\._/]{1,128}$") @Parameter(name = "tenantKey", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "tenantKey", required = false) @Nullable String tenantKey,
        @Parameter(name = "configurationGroupKeys", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "configurationGroupKeys", required = false) @Nullable List<@Pattern(regexp = "^[0-9a-zA-Z\\-\\._/]{1,128}$")String> configurationGroupKeys,
        @Pattern(regexp = "^[0-9a-zA-Z\\-\\._/]{1,128}$") @Parameter(name = "environmentKey", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "environmentKey", required = false) @Nullable String environmentKey,
        @Size(max = 64) @Parameter(name = "version", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "version", required = false) @Nullable String version,
        @Parameter(name = "dateTime", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "dateTime", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @Nullable OffsetDateTime dateTime,
        @Parameter(name = "labels", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "labels", required = false) @Nullable List<@Pattern(regexp = "^[a-zA-Z0-9][0-9a-zA-Z_/\\-: .]{0,127}$")String> labels
    ) {
        
        // The parameter constraints require assemblyTypes to be present. tenantKey, environmentKey
        // and each configurationGroupKeys entry must be 1 to 128 letters, digits, hyphens, dots,
        // underscores or slashes, so team-a/prod_1 passes and team a fails on the space. version
        // is at most 64 characters. Each label starts with a letter or digit followed by up to 127
        // letters, digits, underscores, slashes, hyphens, colons, spaces or dots, so env: prod
        // passes and -x fails. dateTime is parsed as an ISO date-time.
        getRequest().ifPresent(request -> {
            // Accept entries are tried in parsed order, and the first entry that matches a branch
            // stops the loop; a missing or empty Accept header gives an empty list, so no example
            // is written.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                
                if (mediaType.isCompatibleWith(MediaType.valueOf(""))) {
                    String exampleString = "";
                    ApiUtil.setExampleResponse(request, "", exampleString);
                    break;
                }
                
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/problem+json;charset=utf-8"))) {
                    String exampleString = "Custom MIME type example not yet supported: application/problem+json;charset=utf-8";
                    ApiUtil.setExampleResponse(request, "application/problem+json;charset=utf-8", exampleString);
                    break;
                }
            }
        });
        // The status is 501 whatever the parameters or Accept header are; writing an example above
        // is the only other effect.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);

    }

    /**
     * GET /public/api/v2/configurations : Get configurations
     *
     * @param tenantKey  (optional)
     * @param configurationGroupKeys  (optional)
     * @param configurationGroupIds  (optional)
     * @param environmentKey  (optional)
     * @param version  (optional)
     * @param dateTime  (optional)
     * @param labels  (optional)
     * @return Lists all configuration values (status code 200)
     *         or generic problem (default)
     */
    @Operation(
        operationId = "searchConfigurations",
        summary = "Get configurations",
        responses = {
            @ApiResponse(responseCode = "200", description = "Lists all configuration values", content = {
                @Content(mediaType = "application/vnd.config-seeder.values-collection.v1+json;charset=utf-8", array = @ArraySchema(schema = @Schema(implementation = ConfigurationValueDto.class))),
                @Content(mediaType = "application/problem+json;charset=utf-8", array = @ArraySchema(schema = @Schema(implementation = ConfigurationValueDto.class)))
            }),
            @ApiResponse(responseCode = "default", description = "generic problem", content = {
                @Content(mediaType = "application/vnd.config-seeder.values-collection.v1+json;charset=utf-8", schema = @Schema(implementation = ProblemDto.class)),
                @Content(mediaType = "application/problem+json;charset=utf-8", schema = @Schema(implementation = ProblemDto.class))
            })
        },
        tags = { "PublicConfiguration" },
        security = {
            @SecurityRequirement(name = "bearerAuth")
        }
    )
    @RequestMapping(
        method = RequestMethod.GET,
        value = "/public/api/v2/configurations",
        produces = { "application/vnd.config-seeder.values-collection.v1+json;charset=utf-8", "application/problem+json;charset=utf-8" }
    )

    default ResponseEntity<List<ConfigurationValueDto>> searchConfigurations(
        @Pattern(regexp = "^[0-9a-zA-Z\\-\\._/]{1,128}$") @Parameter(name = "tenantKey", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "tenantKey", required = false) @Nullable String tenantKey,
        @Parameter(name = "configurationGroupKeys", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "configurationGroupKeys", required = false) @Nullable List<@Pattern(regexp = "^[0-9a-zA-Z\\-\\._/]{1,128}$")String> configurationGroupKeys,
        @Parameter(name = "configurationGroupIds", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "configurationGroupIds", required = false) @Nullable List<UUID> configurationGroupIds,
        @Pattern(regexp = "^[0-9a-zA-Z\\-\\._/]{1,128}$") @Parameter(name = "environmentKey", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "environmentKey", required = false) @Nullable String environmentKey,
        @Size(max = 64) @Parameter(name = "version", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "version", required = false) @Nullable String version,
        @Parameter(name = "dateTime", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "dateTime", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @Nullable OffsetDateTime dateTime,
        @Parameter(name = "labels", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "labels", required = false) @Nullable List<@Pattern(regexp = "^[a-zA-Z0-9][0-9a-zA-Z_/\\-: .]{0,127}$")String> labels
    ) {
        
        // searchConfigurations applies the same key, version, dateTime and label rules as
        // searchAssemblies and takes configurationGroupIds as UUIDs; none of its parameters is
        // required, so a request with no query string reaches this body.
        getRequest().ifPresent(request -> {
            // Same Accept handling as in searchAssemblies: entries are checked in parsed order and
            // the first match ends the loop.
            for (MediaType mediaType: MediaType.parseMediaTypes(request.getHeader("Accept"))) {
                
                if (mediaType.isCompatibleWith(MediaType.valueOf(""))) {
                    String exampleString = "";
                    ApiUtil.setExampleResponse(request, "", exampleString);
                    break;
                }
                
                // application/problem+json itself, and wildcards that cover it, select the
                // placeholder example.
                if (mediaType.isCompatibleWith(MediaType.valueOf("application/problem+json;charset=utf-8"))) {
                    String exampleString = "Custom MIME type example not yet supported: application/problem+json;charset=utf-8";
                    ApiUtil.setExampleResponse(request, "application/problem+json;charset=utf-8", exampleString);
                    break;
                }
            }
        });
        // Answers 501 Not Implemented until an implementation overrides this method.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);

    }

}
