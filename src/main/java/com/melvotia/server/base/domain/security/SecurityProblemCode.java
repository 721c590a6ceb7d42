/*
 * Problem codes for authorization failures, each carrying a status code plus message-bundle keys
 * for its title and message.
 */
package com.melvotia.server.base.domain.security;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
@SuppressWarnings("java:S115")
public enum SecurityProblemCode implements ProblemCode {

    /**
     * The functional and data variants share the same message key. They differ only by name, and
     * so only by problem code.
     */
    SECURITY_MISSING_FUNCTIONAL_PRIVILEGE("security.not-authorized.missing-permission"),
    SECURITY_MISSING_DATA_PRIVILEGE("security.not-authorized.missing-permission"),
    SECURITY_ACCESS_DENIED_FOR_REAL_USER("security.not-authorized.title", "security.not-authorized.access-denied-for-real-user"),
    SECURITY_ACCESS_DENIED_FOR_SETUP("security.not-authorized.title", "security.not-authorized.access-denied-to-setup"),

    SECURITY_MISSING_DATA_PRIVILEGE_CONFIGURATION_VALUE("security.not-authorized.missing-permission.configuration-value");

    private final int statusCode;
    private final String titleKey;
    private final String messageKey;

    /**
     * The one-argument form sets the title key to the shared not-authorized title.
     */
    SecurityProblemCode(String messageKey) {
        this("security.not-authorized.title", messageKey);
    }

    /**
     * Every constant's constructor chain ends here, so all of them carry status 403.
     */
    SecurityProblemCode(String titleKey, String messageKey) {
        this(403, titleKey, messageKey);
    }

    /**
     * The problem code is the constant's name, so renaming a constant changes the reported code.
     */
    @Override
    public String getProblemCode() {
        return name();
    }

}
