/*
 * Wraps a version string limited to letters, digits, hyphen, dot, underscore and slash, at most 64
 * characters, stored as an embedded column and written to JSON as the bare string. The factory
 * maps blank input or the text "null" to no version and trims everything else. The private
 * constructor rejects any input that differs from its sanitized copy. Ordering is delegated to
 * ComparableVersion rather than plain string order.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.melvotia.shared.model.ComparableVersion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

import jakarta.annotation.Nonnull;
import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

@Embeddable
@EqualsAndHashCode
public class Version implements Comparable<Version>, Serializable {

    public static final String PATTERN = "^[0-9a-zA-Z\\-._/]+$";

    public static final String INVERSE_PATTERN = "[^0-9a-zA-Z\\-._/]";

    public static final int MAX_LENGTH = 64;

    @Column(name = "version", length = MAX_LENGTH, nullable = false)
    @NotNull
    @JsonIgnore
    @Pattern(regexp = PATTERN)
    @Setter(AccessLevel.PRIVATE)
    private String value;

    /**
     * No-argument constructor needed for JPA to instantiate the embeddable.
     */
    private Version() {
    }

    private Version(@Nonnull String versionContent) {
        // Sanitizing replaces each disallowed character with an underscore and cuts the result to
        // 64 characters. For example, "1.0 beta" becomes "1.0_beta" and fails. The exception
        // carries both the input and the sanitized suggestion.
        if (!versionContent.equals(sanitize(versionContent))) {
            throw MelvoTiaInvalidArgumentException.invalidArgument(VersionProblemCode.VERSION_INVALID,
                    versionContent, sanitize(versionContent));
        }
        this.value = versionContent;
    }

    private static String inversePattern() {
        return Version.INVERSE_PATTERN;
    }

    private static int getMaxLength() {
        return MAX_LENGTH;
    }

    @JsonCreator
    public static Version version(String value) {
        // Null, empty and whitespace-only input all return null instead of a Version; other input
        // is trimmed first, so " 1.2 " is accepted as "1.2".
        if (StringUtils.isBlank(value) || "null".equals(value)) {
            return null;
        } else {
            return new Version(value.trim());
        }
    }

    @JsonValue
    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return value;
    }

    private static String sanitize(String value) {
        String replacedInvalidCharacters = value.replaceAll(inversePattern(), "_");
        return replacedInvalidCharacters.substring(0, Math.min(replacedInvalidCharacters.length(), getMaxLength()));
    }

    @Override
    public int compareTo(@Nonnull Version other) {
        // Both values are wrapped in ComparableVersion, so ordering follows that class's rules;
        // other must not be null.
        return new ComparableVersion(getValue()).compareTo(new ComparableVersion(other.getValue()));
    }
}
