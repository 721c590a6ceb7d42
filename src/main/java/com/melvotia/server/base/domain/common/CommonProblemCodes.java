package com.melvotia.server.base.domain.common;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum CommonProblemCodes implements ProblemCode {

    /**
     * Status codes are HTTP statuses, and the keys refer to message resources.
     */
    RESOURCE_ALREADY_MODIFIED(409, "validation.optimistic-locking.title", "validation.optimistic-locking.message"),

    RESOURCE_ALREADY_DELETED(404, "validation.not-found.title", "validation.not-found.already-deleted"),

    MISSING_REVISION_MESSAGE(400, "validation.invalid-parameter", "validation.missing-revision-message"),

    REVISION_MESSAGE_TOO_LONG(400, "validation.invalid-parameter", "validation.revision-message-too-long");

    private final int statusCode;

    private final String titleKey;

    private final String messageKey;

    /**
     * The enum constant name is the exposed problem code, so renaming a constant changes what
     * clients receive.
     */
    @Override
    public String getProblemCode() {
        return name();
    }

}
