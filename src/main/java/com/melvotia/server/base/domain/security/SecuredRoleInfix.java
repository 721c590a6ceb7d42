/*
 * Embeddable key holding a lowercase role infix, stored in the secured_role_infix column and
 * written to JSON as its bare string. Instances are created only through fromString or fromKey.
 * Those lowercase the input and reject it if sanitize would change it. Equality is by key.
 */
package com.melvotia.server.base.domain.security;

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

@NoArgsConstructor(access = AccessLevel.PRIVATE)
@Embeddable
@EqualsAndHashCode
public class SecuredRoleInfix implements Key {

    /**
     * Bean validation rule for the stored key: it starts with a lowercase letter or digit,
     * followed by any of those plus underscore or hyphen.
     */
    public static final String PATTERN = "^[0-9a-z]+[0-9a-z_\\-]*$";
    public static final String INVALID_VALUES_PATTERN = "[^a-z0-9_\\-]";
    public static final int MAX_LENGTH = 128;

    @NotNull
    @JsonIgnore
    @Getter(onMethod_ = @JsonValue)
    @Pattern(regexp = PATTERN)
    @Column(name = "secured_role_infix", nullable = false, columnDefinition = "cs_secured_role_infix", length = MAX_LENGTH)
    @Setter(AccessLevel.PRIVATE)
    private String key;

    /**
     * Lowercases first, so "Admin" becomes "admin" before the check. Any difference from
     * sanitize's output then throws IllegalArgumentException.
     */
    private SecuredRoleInfix(String keyContent) {
        var updatedKeyContent = keyContent.toLowerCase();
        if (!updatedKeyContent.equals(sanitize(updatedKeyContent))) {
            throw new IllegalArgumentException("SecuredRoleInfix contains invalid characters");
        }
        this.key = updatedKeyContent;
    }

    @JsonCreator
    public static SecuredRoleInfix fromString(String value) {
        // A null input returns null instead of failing. Jackson also calls this to build an
        // instance from a JSON string.
        return value == null ? null : new SecuredRoleInfix(value);
    }

    public static SecuredRoleInfix fromKey(Key key) {
        // Rebuilds from another key's string, so the same lowercasing and character check apply.
        return key == null ? null : fromString(key.getKey());
    }

    @Override
    public String toString() {
        return key;
    }

}
