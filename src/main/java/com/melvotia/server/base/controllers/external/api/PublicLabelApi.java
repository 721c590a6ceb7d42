/*
 * Declares the public GET endpoint that searches labels, with its path, three optional query
 * filters and OpenAPI documentation. Its default body answers 501 Not Implemented, first writing a
 * placeholder example into the request when getRequest supplies one. An implementing class
 * provides the real lookup by overriding searchLabels.
 */
package com.melvotia.server.base.controllers.external.api;

import com.melvotia.server.base.controllers.external.model.AssemblyTypeDto;
import com.melvotia.server.base.controllers.external.model.LabelDto;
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

import java.util.List;
import java.util.Optional;
import java.util.UUID;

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
@Tag(name = "PublicLabel", description = "Public Label API")
public interface PublicLabelApi {

    /**
     * Must match the literal path in the searchLabels mapping below, which repeats it rather than
     * using this constant.
     */
    String PATH_SEARCH_LABELS = "/public/api/v2/labels";

    /**
     * Returns no request by default, so the example branch in searchLabels is skipped unless an
     * implementation overrides this method.
     */
    default Optional<NativeWebRequest> getRequest() {
        return Optional.empty();
    }

    /**
     * GET /public/api/v2/labels : Get all labels for configuration groups
     *
     * @param tenantId  (optional)
     * @param configurationGroupIds  (optional)
     * @param assemblyTypes  (optional)
     * @return List all labels (status code 200)
     *         or generic problem (default)
     */
    @Operation(
        operationId = "searchLabels",
        summary = "Get all labels for configuration groups",
        responses = {
            @ApiResponse(responseCode = "200", description = "List all labels", content = {
                @Content(mediaType = "application/vnd.config-seeder.label-collection.v1+json;charset=utf-8", array = @ArraySchema(schema = @Schema(implementation = LabelDto.class))),
                @Content(mediaType = "application/problem+json;charset=utf-8", array = @ArraySchema(schema = @Schema(implementation = LabelDto.class)))
            }),
            @ApiResponse(responseCode = "default", description = "generic problem", content = {
                @Content(mediaType = "application/vnd.config-seeder.label-collection.v1+json;charset=utf-8", schema = @Schema(implementation = ProblemDto.class)),
                @Content(mediaType = "application/problem+json;charset=utf-8", schema = @Schema(implementation = ProblemDto.class))
            })
        },
        tags = { "PublicLabel" },
        security = {
            @SecurityRequirement(name = "bearerAuth")
        }
    )
    @RequestMapping(
        method = RequestMethod.GET,
        value = "/public/api/v2/labels",
        produces = { "application/vnd.config-seeder.label-collection.v1+json;charset=utf-8", "application/problem+json;charset=utf-8" }
    )

    default ResponseEntity<List<LabelDto>> searchLabels(
        @Parameter(name = "tenantId", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "tenantId", required = false) @Nullable UUID tenantId,
        @Parameter(name = "configurationGroupIds", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "configurationGroupIds", required = false) @Nullable List<UUID> configurationGroupIds,
        @Parameter(name = "assemblyTypes", description = "", in = ParameterIn.QUERY) @Valid @RequestParam(value = "assemblyTypes", required = false) @Nullable List<AssemblyTypeDto> assemblyTypes
    ) {
        
        // All three filters are optional and carry no pattern or size limits: tenantId and each
        // configurationGroupIds entry must parse as UUIDs, and assemblyTypes entries must bind to
        // AssemblyTypeDto values, so a call with no query string is accepted.
        getRequest().ifPresent(request -> {
            // Accept entries are checked in parsed order and the first match ends the loop; an
            // absent header yields an empty list and writes no example.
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
        // The status is always 501 regardless of the filters; overriding searchLabels is the only
        // way to return labels.
        return new ResponseEntity<>(HttpStatus.NOT_IMPLEMENTED);

    }

}
