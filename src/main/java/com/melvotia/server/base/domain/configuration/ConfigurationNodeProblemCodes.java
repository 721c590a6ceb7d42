/*
 * Catalog of validation and permission errors for configuration nodes. Each constant carries an
 * HTTP status and the message keys for a problem title and detail text. Most constants use the
 * single-argument constructor, which defaults to 400 Bad Request with a generic invalid-parameter
 * title. The reported problem code is the constant's own name.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;

@Getter
@RequiredArgsConstructor
public enum ConfigurationNodeProblemCodes implements ProblemCode {

    CONFIGURATION_NODE_KEY_EMPTY("validation.configuration-node-key.empty"),

    CONFIGURATION_NODE_KEY_INVALID("validation.configuration-node-key.invalid-characters"),

    CONFIGURATION_NODE_KEY_ALREADY_EXISTS("validation.configuration-node-key.key-already-exists"),

    /**
     * Only this constant sets its own status and title: 403 with a not-authorized title instead of
     * the 400 default.
     */
    CONFIGURATION_NODE_MISSING_PERMISSION(403, "security.not-authorized.title", "validation.configuration-node-key.missing-permission-on-values"),

    CONFIGURATION_NODE_KEY_MANDATORY_NOT_CHANGEABLE("validation.configuration-node.key-mandatory-not-changeable"),

    CONFIGURATION_NODE_KEY_MANDATORY_NOT_DELETABLE("validation.configuration-node.key-mandatory-not-deletable"),

    CONFIGURATION_NODE_KEY_NOT_OPTIONAL_NOT_CHANGEABLE("validation.configuration-node.key-not-in-optional-list"),

    CONFIGURATION_NODE_REGEX_MANDATORY("validation.configuration-node.regex.mandatory"),

    CONFIGURATION_NODE_REGEX_INVALID("validation.configuration-node.regex.invalid"),

    CONFIGURATION_NODE_ENUM_INVALID("validation.configuration-node.enum.invalid"),

    CONFIGURATION_NODE_INVALID_MIGRATION_TYPE("validation.configuration-node.invalid-migration-type"),

    CONFIGURATION_NODE_TYPE_DEFINITION_FIXED("validation.configuration-node.type-fixed"),

    CONFIGURATION_NODE_NOT_FOUND("validation.configuration-node.not-found"),

    CONFIGURATION_NODE_RANGE_INVALID("validation.configuration-node.invalid-range"),

    /**
     * Ends the constant list so the fields and constructors below can follow.
     */
    ;

    private final int statusCode;

    private final String titleKey;

    private final String messageKey;

    /**
     * Delegates to the Lombok three-argument constructor with status 400 and title
     * "validation.invalid-parameter". For example, CONFIGURATION_NODE_NOT_FOUND reports 400, not
     * 404.
     */
    ConfigurationNodeProblemCodes(String key) {
        this(HttpStatus.BAD_REQUEST.value(), "validation.invalid-parameter", key);
    }

    /**
     * The name is returned, so renaming a constant changes the code clients receive, e.g.
     * "CONFIGURATION_NODE_KEY_EMPTY".
     */
    @Override
    public String getProblemCode() {
        return this.name();
    }
}
