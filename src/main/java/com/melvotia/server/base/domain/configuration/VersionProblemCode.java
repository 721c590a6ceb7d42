/*
 * Problem code for rejected version values, carrying an HTTP status plus lookup keys for the
 * problem's title and message text.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.exception.ProblemCode;

public enum VersionProblemCode implements ProblemCode {

    /**
     * Status 400 marks a client error; the title key is the generic invalid-parameter key while
     * the message key names invalid characters in the version.
     */
    VERSION_INVALID(400, "validation.invalid-parameter", "validation.version.invalid-characters");

    private final int statusCode;

    private final String titleKey;

    private final String messageKey;

    @Override
    public String getProblemCode() {
        // Returns the constant's name, so VERSION_INVALID reports "VERSION_INVALID" and renaming
        // the constant changes the reported code.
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

    VersionProblemCode(final int statusCode, final String titleKey, final String messageKey) {
        this.statusCode = statusCode;
        this.titleKey = titleKey;
        this.messageKey = messageKey;
    }
}
