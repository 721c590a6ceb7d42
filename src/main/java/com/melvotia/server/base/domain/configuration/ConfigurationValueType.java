/*
 * Describes each kind of configuration value by the Java class its value uses, whether the value
 * may be null, and whether its text spans several lines. Each constant passes these three facts to
 * the constructor in that order, and Lombok generates read-only getters for them.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.apikey.ApiKeyType;
import com.melvotia.server.base.domain.binary.BinaryId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.exporters.ExportType;
import com.melvotia.server.base.domain.keystore.KeyStoreType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

@Schema(description = "Supported configuration value types.")
public enum ConfigurationValueType
{
    /**
     * Arguments are data class, nullable flag, multiline flag; STRING holds a single-line String
     * that may not be null.
     */
    STRING(String.class, false, false),
    MULTILINE_STRING(String.class, false, true),
    TEMPLATE(String.class, false, true),
    REGEX(String.class, false, false),
    ENUM(String.class, false, false),
    /**
     * INTEGER uses Long, while NUMBER accepts any Number subtype; both may be null.
     */
    INTEGER(Long.class, true, false),
    NUMBER(Number.class, true, false),
    BOOLEAN(Boolean.class, true, false),
    /**
     * An array type, so one value can reference several configuration groups.
     */
    CONFIGURATION_GROUP(ConfigurationGroupId[].class, true, false),

    // Resource types
    API_KEY_TYPE(ApiKeyType.class, false, false),
    EXPORT_TYPE(ExportType.class, false, false),
    KEYSTORE_TYPE(KeyStoreType.class, false, false),
    /**
     * BINARY is the only resource type here that allows null.
     */
    BINARY(BinaryId.class, true, false),

    // Text Types
    CERTIFICATE(String.class, false, true),
    PRIVATE_KEY(String.class, false, true)
    ;

    @Getter
    private final Class<?> dataType;

    @Getter
    private final boolean nullable;

    /**
     * Return whether or not the configuration value type is a multiline text.
     * @return true if the content is multiline, false if not.
     */
    @Getter
    private final boolean multilineType;

    ConfigurationValueType(
        final Class<?> dataType,
        final boolean nullable,
        final boolean multilineType
    ) {
        this.dataType = dataType;
        this.nullable = nullable;
        this.multilineType = multilineType;
    }
}
