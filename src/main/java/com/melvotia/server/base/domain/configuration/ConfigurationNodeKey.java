package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.common.Key;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Key of a configuration node, must be unique per configuration.
 */
@Embeddable
@Getter
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@Setter(AccessLevel.PRIVATE)
@EqualsAndHashCode
public class ConfigurationNodeKey implements Key {


    /**
     * Allowed characters are letters, digits and - . : _ @ [ ] /. INVERSE_PATTERN matches any
     * other single character, so the two sets must be kept in step.
     */
    public static final String PATTERN = "^[0-9a-zA-Z\\-.:_@\\[\\]/]+$";

    public static final String INVERSE_PATTERN = "[^A-Za-z0-9\\-.:_@\\[\\]/]";

    public static final int MAX_LENGTH = 512;

    /**
     * key of the configuration node. When a key is added to a configuration group,
     * it allows hierarchical notation
     * using a dot to denote a namespace.
     * <p>
     *     e.g. mongo.user mongo.host
     */
    @NotNull
    @JsonIgnore
    @Pattern(regexp = PATTERN)
    @Column(name = "configuration_node_key", nullable = false, columnDefinition = "cs_configuration_node_key", length = MAX_LENGTH)
    @JsonValue
    private String key;

    private ConfigurationNodeKey(String keyContent) {
        // Rejects empty content and content with disallowed characters, using the matching problem
        // codes. The length limit is supplied through getMaxLength.
        Key.super.checkValid(keyContent, ConfigurationNodeProblemCodes.CONFIGURATION_NODE_KEY_EMPTY, ConfigurationNodeProblemCodes.CONFIGURATION_NODE_KEY_INVALID);
        this.key = keyContent;
    }

    @Override
    public String inversePattern() {
        return INVERSE_PATTERN;
    }

    @Override
    public int getMaxLength() {
        return MAX_LENGTH;
    }

    /**
     * Factory method to create a key from a string. If value is null, a null value is returned.
     *
     * @param value the key content
     */
    @JsonCreator
    public static ConfigurationNodeKey fromString(String value) {
        if (value == null) {
            return null;
        }
        // A non-null value still goes through validation and can throw.
        return new ConfigurationNodeKey(value);
    }

    @Override
    public String toString() {
        return key;
    }

    /**
     * Joins with a dot; "mongo".concat("host") gives "mongo.host". The result is validated again,
     * so it can fail when it exceeds MAX_LENGTH. A null other key returns this unchanged.
     */
    public ConfigurationNodeKey concat(Key otherKey) {
        if (otherKey == null) {
            return this;
        }
        return new ConfigurationNodeKey(this.key + "." + otherKey.getKey());
    }
}
