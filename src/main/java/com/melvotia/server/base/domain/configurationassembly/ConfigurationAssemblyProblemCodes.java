/*
 * Error codes for configuration assemblies. Each constant carries an HTTP status, a title key and
 * a message key. Constants given only a message key fall back to status 400 and the title
 * "validation.invalid-parameter". The enum constant's own name serves as the problem code.
 */
package com.melvotia.server.base.domain.configurationassembly;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum ConfigurationAssemblyProblemCodes implements ProblemCode {

    CONFIGURATION_ASSEMBLY_NOT_FOUND(404, "validation.not-found.title", "validation.assembly.not-found.by-id"),
    CONFIGURATION_ASSEMBLY_NOT_FOUND_FOR_VERSIONED_CONFIGURATION_GROUP(404, "validation.not-found.title", "validation.assembly.not-found.all-by-versioned-configuration-group"),
    CONFIGURATION_ASSEMBLY_DEFAULT_NOT_FOUND_FOR_TENANT_AND_CONFIGURATION_GROUP(404, "validation.not-found.title", "validation.assembly.not-found.default-by-tenant-key-configuration-group-key"),
    CONFIGURATION_ASSEMBLY_NO_MANUAL_CREATION("validation.assembly.default-assembly-cannot-be-created-by-the-user"),
    CONFIGURATION_ASSEMBLY_NO_MANUAL_DELETION("validation.assembly.default-assembly-cannot-be-deleted-by-the-user"),
    CONFIGURATION_ASSEMBLY_HAS_NO_NODE_WITH_ID("validation.assembly.node-not-found-with-id"),
    CONFIGURATION_ASSEMBLY_MISSING_MANDATORY_NODE("validation.assembly.missing-mandatory-node"),
    CONFIGURATION_ASSEMBLY_NO_CUSTOM_NODE("validation.assembly.no-custom-node"),
    CONFIGURATION_ASSEMBLY_NODE_INVALID_TYPE("validation.assembly.node-with-invalid-type"),
    CONFIGURATION_ASSEMBLY_NODE_WITH_INVALID_KEY("validation.assembly.node-with-invalid-key"),
    /**
     * The generic invalid-parameter title is paired with a 404 status here, and with 500 on the
     * next line, so the title does not follow from the status.
     */
    CONFIGURATION_ASSEMBLY_UNDEFINED_OPTIONAL_NODE(404, "validation.invalid-parameter", "validation.assembly.optional-node-is-not-defined"),
    CONFIGURATION_ASSEMBLY_DEFAULT_MISSING(500, "validation.invalid-parameter", "validation.assembly.default-assembly-missing");

    private final int statusCode;
    private final String titleKey;
    private final String messageKey;

    /**
     * For example, CONFIGURATION_ASSEMBLY_NO_CUSTOM_NODE resolves to 400,
     * "validation.invalid-parameter", "validation.assembly.no-custom-node".
     */
    ConfigurationAssemblyProblemCodes(String messageKey) {
        this(400, "validation.invalid-parameter", messageKey);
    }

    /**
     * Renaming a constant changes the code that callers receive.
     */
    @Override
    public String getProblemCode() {
        return name();
    }
}
