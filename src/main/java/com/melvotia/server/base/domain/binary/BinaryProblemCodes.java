/*
 * Problem codes for binary handling, each carrying an HTTP status, a title key and a message key.
 * The reported code is the enum constant's name, so renaming a constant changes what clients see.
 */
package com.melvotia.server.base.domain.binary;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum BinaryProblemCodes implements ProblemCode {
    /**
     * The binary uploaded is not a binary document
     */
    INVALID_FILE("validation.binary.invalid-file"),

    BINARY_NOT_FOUND(404, "validation.binary.not-found.title", "validation.binary.not-found.message"),

    BINARY_NOT_FOUND_FOR_CONFIGURATION_VALUE_ID(404, "validation.binary.not-found.title",
            "validation.binary.not-found-by-configuration-value.message");

    private final int statusCode;
    private final String titleKey;
    private final String messageKey;

    BinaryProblemCodes(String messageKey) {
        // Single-key constants default to status 400 with the generic invalid-parameter title; for
        // example INVALID_FILE becomes 400, validation.invalid-parameter,
        // validation.binary.invalid-file.
        this(400, "validation.invalid-parameter", messageKey);
    }

    @Override
    public String getProblemCode() {
        return name();
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getTitleKey() {
        return titleKey;
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }
}
