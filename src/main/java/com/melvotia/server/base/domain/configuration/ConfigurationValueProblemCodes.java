/*
 * Lists every validation and lookup failure for configuration values, each with an HTTP status, a
 * title message key and a detail message key. Most constants use the one-argument constructor and
 * so get status 400 with the generic invalid-parameter title. Only three set their own status and
 * title. The problem code reported to clients is the constant name, so renaming a constant changes
 * the code clients receive.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ConfigurationValueProblemCodes implements ProblemCode {

    /**
     * One of only two codes not reported as 400: status 404 with a not-found title.
     */
    CONFIGURATION_VALUE_NOT_FOUND_ON_NODE(404, "validation.not-found.title", "validation.configuration-value.not-found-on-node"),

    /**
     * Written out in full, but it has the same status and title as the one-argument default.
     */
    CONFIGURATION_VALUE_CONFLICTS(400, "validation.invalid-parameter", "validation.configuration-value.conflicts"),

    CONFIGURATION_VALUE_ENVIRONMENT_NOT_AVAILABLE("validation.configuration-value.environment-not-available"),

    CONFIGURATION_VALUE_DATE_NOT_AVAILABLE("validation.configuration-value.date-not-available"),

    CONFIGURATION_VALUE_VERSION_NOT_AVAILABLE("validation.configuration-value.version-not-available"),

    CONFIGURATION_VALUE_CONTEXT_NOT_AVAILABLE("validation.configuration-value.context-not-available"),

    CONFIGURATION_VALUE_ENVIRONMENT_NOT_NULL("validation.configuration-value.environment-not-null"),

    CONFIGURATION_VALUE_DATE_NOT_NULL("validation.configuration-value.date-not-null"),

    CONFIGURATION_VALUE_VERSION_NOT_NULL("validation.configuration-value.version-not-null"),

    CONFIGURATION_VALUE_CONTEXT_NOT_NULL("validation.configuration-value.context-not-null"),

    /**
     * The ASSEMBLY_ group repeats the environment, date, version and context checks above, using
     * message keys ending in -for-assembly.
     */
    CONFIGURATION_VALUE_ASSEMBLY_ENVIRONMENT_NOT_AVAILABLE("validation.configuration-value.environment-not-available-for-assembly"),

    CONFIGURATION_VALUE_ASSEMBLY_DATE_NOT_AVAILABLE("validation.configuration-value.date-not-available-for-assembly"),

    CONFIGURATION_VALUE_ASSEMBLY_VERSION_NOT_AVAILABLE("validation.configuration-value.version-not-available-for-assembly"),

    CONFIGURATION_VALUE_ASSEMBLY_CONTEXT_NOT_AVAILABLE("validation.configuration-value.context-not-available-for-assembly"),

    CONFIGURATION_VALUE_ASSEMBLY_ENVIRONMENT_NOT_NULL("validation.configuration-value.environment-not-null-for-assembly"),

    CONFIGURATION_VALUE_ASSEMBLY_DATE_NOT_NULL("validation.configuration-value.date-not-null-for-assembly"),

    CONFIGURATION_VALUE_ASSEMBLY_VERSION_NOT_NULL("validation.configuration-value.version-not-null-for-assembly"),

    CONFIGURATION_VALUE_ASSEMBLY_CONTEXT_NOT_NULL("validation.configuration-value.context-not-null-for-assembly"),

    CONFIGURATION_VALUE_DATE_RANGE_INVALID("validation.configuration-value.date-range-invalid"),

    CONFIGURATION_VALUE_VERSION_RANGE_INVALID("validation.configuration-value.version-range-invalid"),

    CONFIGURATION_VALUE_INVALID_STRING("validation.configuration-value.invalid.string"),

    CONFIGURATION_VALUE_INVALID_INTEGER("validation.configuration-value.invalid.integer"),

    CONFIGURATION_VALUE_INVALID_NUMBER("validation.configuration-value.invalid.number"),

    CONFIGURATION_VALUE_INVALID_BOOLEAN("validation.configuration-value.invalid.boolean"),

    CONFIGURATION_VALUE_INVALID_CONFIGURATION_GROUP("validation.configuration-value.invalid.configuration-group"),

    CONFIGURATION_VALUE_INVALID_BINARY("validation.configuration-value.invalid.binary"),

    CONFIGURATION_VALUE_INVALID_REGEX("validation.configuration-value.invalid.regex"),

    CONFIGURATION_VALUE_INVALID_CERTIFICATE("validation.configuration-value.invalid-certificate"),

    CONFIGURATION_VALUE_INVALID_PRIVATE_KEY("validation.configuration-value.invalid-private-key"),

    CONFIGURATION_VALUE_INVALID_ENUM_VALUE("validation.configuration-value.invalid-enum-value"),

    CONFIGURATION_VALUE_INVALID_TYPE("validation.configuration-value.invalid-type"),

    CONFIGURATION_VALUE_NOT_NULL("validation.configuration-value.not-null"),

    /**
     * Shares its message key with CONFIGURATION_VALUE_EXCEED_MAX_RANGE. The two differ only by
     * constant name, so the problem code, not the message, tells the minimum case from the
     * maximum.
     */
    CONFIGURATION_VALUE_EXCEED_MIN_RANGE("validation.configuration-value.range"),

    CONFIGURATION_VALUE_EXCEED_MAX_RANGE("validation.configuration-value.range"),

    CONFIGURATION_VALUE_TEMPLATE_MISSING_CONFIGURATION_GROUP("validation.configuration-value.template.missing-configuration-group"),

    /**
     * The only 500 code. It uses a technical title and message key rather than a validation one.
     */
    CONFIGURATION_VALUE_INVALID_CONFIGURATION_GROUPS_VALUE(500, "technical.error.title", "technical.configuration-value.invalid.configuration-groups-reference");

    private final int statusCode;
    private final String titleKey;
    private final String messageKey;

    /**
     * The default for plain validation failures. For example, CONFIGURATION_VALUE_INVALID_REGEX
     * becomes status 400, title validation.invalid-parameter, plus its own message key.
     */
    ConfigurationValueProblemCodes(String messageKey) {
        this(400, "validation.invalid-parameter", messageKey);
    }

    @Override
    public String getProblemCode() {
        return name();
    }
}
