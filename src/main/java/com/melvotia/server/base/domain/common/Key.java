package com.melvotia.server.base.domain.common;

import static com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException.invalidArgument;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.melvotia.server.base.domain.exception.ProblemCode;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.annotation.Nonnull;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a (business) key for a domain entity
 */
public interface Key extends Comparable<Key>, Serializable {

    /**
     * All supported characters for {@link Key}
     */
    String PATTERN = "^[0-9a-zA-Z\\-\\.\\_\\/]+$";

    int MIN_LENGTH = 1;

    int MAX_LENGTH = 128;

    /**
     * Checks that the key is not blank and is already in its sanitized form (see {@link #sanitize(String)}).
     *
     * @throws MelvoTiaInvalidArgumentException
     *             if the key is blank or differs from its sanitized form
     */
    default void checkValid(String value, ProblemCode problemCodeBlank, ProblemCode problemCodeInvalid) {
        // Surrounding whitespace, disallowed characters or extra length all make the value differ
        // from its sanitized form and fail.
        if (StringUtils.isBlank(value)) {
            throw invalidArgument(problemCodeBlank);
        } else if (!value.equals(sanitize(value))) {
            // The rejected value and its sanitized suggestion are passed along for the error
            // message.
            throw invalidArgument(problemCodeInvalid, value, sanitize(value));
        }
    }

    /**
     * Strips the value, replaces all characters that are not part of {@link Key#PATTERN} with an underscore
     * and cuts it to the maximum length.
     *
     * @return the sanitized key
     */
    default String sanitize(String value) {
        if (value == null) {
            return null;
        }
        // Example: " a b?c " becomes "a_b_c"; each disallowed character turns into one underscore,
        // so the length stays the same.
        String replacedInvalidCharacters = value.strip().replaceAll(inversePattern(), "_");
        // A 130 character value is cut to 128 at the default maximum.
        return replacedInvalidCharacters.substring(0, Math.min(replacedInvalidCharacters.length(), getMaxLength()));
    }

    default String inversePattern() {
        return "[^A-Za-z0-9-._/]";
    }

    /**
     * Gets the maximum length of the key. MAY be overwritten by {@link Key} implementations
     */
    @JsonIgnore
    default int getMaxLength() {
        return MAX_LENGTH;
    }

    /**
     * Gets the actual value of the key as string.
     *
     * @return the key
     */
    String getKey();

    @Override
    default int compareTo(@Nonnull Key anotherKey) {
        return toString().compareTo(anotherKey.toString());
    }
}
