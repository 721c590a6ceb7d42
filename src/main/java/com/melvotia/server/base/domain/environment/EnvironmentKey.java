/*
 * Value object for environment keys. fromString, which Jackson also uses, strips the text and
 * validates it through Key.checkValid with the environment problem codes. Jackson writes a key as
 * its plain text through the getter, and keys compare equal by that text.
 */
package com.melvotia.server.base.domain.environment;

import com.melvotia.server.base.domain.common.Key;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * Business key of an environment, e.g. "prod".
 */
@EqualsAndHashCode
public class EnvironmentKey implements Key {

    @Getter(onMethod_ = {@JsonValue})
    private final String key;

    private EnvironmentKey(String keyContent) {
        Key.super.checkValid(keyContent, EnvironmentProblemCodes.ENVIRONMENT_KEY_EMPTY, EnvironmentProblemCodes.ENVIRONMENT_KEY_INVALID);
        this.key = keyContent;
    }

    /**
     * Blank input maps to no key; surrounding whitespace is stripped before validation.
     */
    @JsonCreator
    public static EnvironmentKey fromString(String value) {
        // isBlank covers null, "" and whitespace only. So "  " gives null instead of an error,
        // while " prod " is stripped to "prod" before validation.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return new EnvironmentKey(value.strip());
    }

    @Override
    public String toString() {
        return key;
    }
}
