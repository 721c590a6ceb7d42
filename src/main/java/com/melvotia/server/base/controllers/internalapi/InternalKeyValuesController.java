/*
 * Serves one internal POST endpoint that turns an assembly id from the path and a validated filter
 * from the body into a list of evaluated key-value entries. The raw id is parsed into a
 * ConfigurationAssemblyId first, then the parsed id and the filter go unchanged to
 * KeyValueApplicationService, whose list is returned as the JSON body.
 */
package com.melvotia.server.base.controllers.internalapi;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.melvotia.server.base.application.keystore.model.ValueFilterDto;
import com.melvotia.server.base.application.keyvalue.KeyValueApplicationService;
import com.melvotia.server.base.application.keyvalue.KeyValueEvaluationEntryDto;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.util.List;

import jakarta.transaction.Transactional;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each public handler here runs inside a transaction from the class-level annotation, and the base
 * path is shared with the keystore controller, so a new relative path here must not clash with the
 * keystore endpoints.
 */
@RestController
@RequestMapping("/internal/api/assemblies")
@Transactional
@RequiredArgsConstructor
public class InternalKeyValuesController {

    private static final Logger LOG = LoggerFactory.getLogger(InternalKeyValuesController.class);

    /**
     * Set once through the constructor Lombok generates for final fields.
     */
    private final KeyValueApplicationService keyValueApplicationService;

    /**
     * These annotations only describe responses for the API docs; they do not set any status.
     */
    @Operation(description = "Looks up the key-value pairs contained or referenced by an assembly.")
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Successfully created and returned data"),
            @ApiResponse(responseCode = "400", description = "Assembly referenced by given id isn't of a supported type (only key/value assemblies are allowed)"),
            @ApiResponse(responseCode = "401", description = "You are not authorized to view the assembly or referenced configurations"),
            @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
            @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")
    })
    @PostMapping(path = "{id}/key-value/evaluate", produces = APPLICATION_JSON_VALUE)
    public HttpEntity<List<KeyValueEvaluationEntryDto>> evaluateKeyValuePairs(@PathVariable(value = "id") String assemblyId, @RequestBody @Validated ValueFilterDto valueFilter) {
        // Parsing happens before the service call, so the service receives a typed id rather than
        // the raw path segment.
        ConfigurationAssemblyId configurationAssemblyId = ConfigurationAssemblyId.parse(assemblyId);
        // This line only builds a 200 with the service's list; every other documented status has
        // to arise as an exception from the parse or the service call.
        return ResponseEntity.ok(keyValueApplicationService.evaluateKeyValuePairs(configurationAssemblyId, valueFilter));
    }

}
