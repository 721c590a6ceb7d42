package com.melvotia.server.base.domain.configurationgroup;

import com.melvotia.server.base.domain.common.Key;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * Business key of a configuration group, unique within a tenant.
 */
@EqualsAndHashCode
public class ConfigurationGroupKey implements Key {

    @Getter(onMethod_ = {@JsonValue})
    private final String key;

    private ConfigurationGroupKey(String keyContent) {
        // Validation runs on the already stripped text, and failures carry the group-specific
        // empty or invalid problem code.
        Key.super.checkValid(keyContent, ConfigurationGroupProblemCodes.CONFIGURATION_GROUP_KEY_EMPTY, ConfigurationGroupProblemCodes.CONFIGURATION_GROUP_KEY_INVALID);
        this.key = keyContent;
    }

    /**
     * Blank input maps to no key; surrounding whitespace is stripped before validation.
     */
    @JsonCreator
    public static ConfigurationGroupKey fromString(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        // strip removes Unicode whitespace at both ends, e.g. " sales " becomes "sales".
        return new ConfigurationGroupKey(value.strip());
    }

    @Override
    public String toString() {
        return key;
    }
}
