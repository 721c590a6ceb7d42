package com.melvotia.server.base.domain.keyvalue;

import com.melvotia.server.base.domain.configuration.ConfigurationValueType;

import lombok.Value;

/**
 * One evaluated key/value entry of an assembly. The group key is null for values defined on the
 * assembly itself.
 */
@Value(staticConstructor = "of")
public class KeyValueEvaluationEntryDo {
    String key;
    String description;
    boolean deprecated;
    String value;
    boolean secured;
    ConfigurationValueType type;
    /**
     * True only for values defined on the assembly itself.
     */
    boolean localValue;
    String configurationGroupKey;
    /**
     * True when the key does not fully match the key pattern; such entries are still returned,
     * only flagged.
     */
    boolean keyInvalidName;
}
