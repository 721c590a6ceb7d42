/*
 * Serves two internal POST endpoints on an assembly: one builds a keystore and returns its data
 * with a hash, the other returns details of the keystore's content as a preview. Both parse the
 * assemblyId path segment into a ConfigurationAssemblyId and validate the body as a
 * ValueFilterDto. Both then pass these to KeystoreApplicationService and wrap its result in a 200
 * JSON body. The handlers share only the injected service and keep no state between requests.
 */
package com.melvotia.server.base.controllers.internalapi;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.melvotia.server.base.application.keystore.KeystoreApplicationService;
import com.melvotia.server.base.application.keystore.model.KeystoreDataWithHashDto;
import com.melvotia.server.base.application.keystore.model.KeystoreDetailsDto;
import com.melvotia.server.base.application.keystore.model.ValueFilterDto;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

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
 * Same base path as the key-value controller, so /keystore and /keystore/preview sit beside
 * /key-value/evaluate under each assembly id; the class-level annotation wraps each public handler
 * in a transaction.
 */
@RestController
@RequestMapping("/internal/api/assemblies")
@Transactional
@RequiredArgsConstructor
public class InternalKeystoresController {

    private static final Logger LOG = LoggerFactory.getLogger(InternalKeystoresController.class);

    /**
     * The only collaborator, injected through the Lombok constructor for final fields and shared
     * by both handlers.
     */
    private final KeystoreApplicationService keystoreService;


    /**
     * Documentation for the create endpoint; these annotations describe responses for the API docs
     * and do not set them.
     */
    @Operation(description = "Generates a Keystore based on the given assembly. Valid only for assemblies describing a Keystore.")
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Successfully created and returned keystore"),
            @ApiResponse(responseCode = "400", description = "Assembly referenced by given id isn't of a supported type (only keystore assemblies are allowed)"),
            @ApiResponse(responseCode = "401", description = "You are not authorized to view the assembly, referenced configurations or create a keystore"),
            @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
            @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")
    })
    @PostMapping(path = "{assemblyId}/keystore", produces = APPLICATION_JSON_VALUE)
    public HttpEntity<KeystoreDataWithHashDto> createKeystore(@PathVariable(value = "assemblyId") String assemblyId, @RequestBody @Validated ValueFilterDto valueFilter) {
        // The path variable is named assemblyId here, unlike id in the key-value controller, so
        // the @PathVariable value must match this template's placeholder.
        ConfigurationAssemblyId configurationAssemblyId = ConfigurationAssemblyId.parse(assemblyId);
        // Wraps whatever the service returns in a 200; the 400, 401, 403 and 404 cases listed
        // above can only reach the client as exceptions from the parse or the service.
        return ResponseEntity.ok(keystoreService.createKeystore(configurationAssemblyId, valueFilter));
    }

    /**
     * Documents the preview endpoint with the same description and response table as creation.
     */
    @Operation(description = "Generates a Keystore based on the given assembly. Valid only for assemblies describing a Keystore.")
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Successfully created and returned keystore"),
            @ApiResponse(responseCode = "400", description = "Assembly referenced by given id isn't of a supported type (only keystore assemblies are allowed)"),
            @ApiResponse(responseCode = "401", description = "You are not authorized to view the assembly, referenced configurations or create a keystore"),
            @ApiResponse(responseCode = "403", description = "Accessing the configurations you were trying to reach is forbidden"),
            @ApiResponse(responseCode = "404", description = "At least one of the parameters passed are not known to the system")
    })
    @PostMapping(path = "{assemblyId}/keystore/preview", produces = APPLICATION_JSON_VALUE)
    public HttpEntity<KeystoreDetailsDto> previewKeystoreContent(@PathVariable(value = "assemblyId") String assemblyId, @RequestBody @Validated ValueFilterDto valueFilter) {
        // Parsed the same way as in createKeystore, so both endpoints accept the same id strings.
        ConfigurationAssemblyId configurationAssemblyId = ConfigurationAssemblyId.parse(assemblyId);
        // Unlike createKeystore, this returns a KeystoreDetailsDto from previewKeystoreContent
        // instead of the data-and-hash result.
        return ResponseEntity.ok(keystoreService.previewKeystoreContent(configurationAssemblyId, valueFilter));
    }



}
