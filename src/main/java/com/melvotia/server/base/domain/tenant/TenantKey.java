/*
 * Wraps a tenant's textual key, stored in the tenant_key column and serialized to JSON as the
 * plain string. Apart from the protected no-argument constructor, instances are built only through
 * the factory methods. These strip surrounding whitespace and then require the value to be
 * unchanged by sanitize.
 */
package com.melvotia.server.base.domain.tenant;

import com.melvotia.server.base.domain.common.Key;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;
import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Embeddable
@EqualsAndHashCode
@Getter
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class TenantKey implements Key {

    /**
     * Built eagerly at class load, so this literal must pass the same checks as any other key.
     */
    public static final TenantKey DEFAULT_TENANT = tenantKey("default");

    @NotNull
    @JsonIgnore
    @Pattern(regexp = "^[0-9a-zA-Z\\-\\.\\_\\/]+$")
    @Column(name = "tenant_key", nullable = false, columnDefinition = "cs_key", length = 128)
    @Setter(AccessLevel.PRIVATE)
    @Getter(onMethod_ = {@JsonValue})
    private String key;

    private TenantKey(String keyContent) {
        if (keyContent == null) {
            throw new IllegalArgumentException("null is not allowed for a key");
        }
        // Rejects, rather than silently altering, any key that sanitize would change.
        if (!keyContent.equals(sanitize( keyContent))) {
            throw new IllegalArgumentException("TenantKey contains invalid characters");
        }
        this.key = keyContent;
    }

    @JsonCreator
    public static TenantKey fromString(String value) {
        // Blank or null input yields null instead of an exception; tenantKey is the strict variant
        // that throws.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return new TenantKey(value.strip());
    }

    public static TenantKey tenantKey(@Nonnull String value) {
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException("Value is not expected to be null");
        }
        return new TenantKey(value.strip());
    }

    @Override
    public String toString() {
        return key;
    }

}
