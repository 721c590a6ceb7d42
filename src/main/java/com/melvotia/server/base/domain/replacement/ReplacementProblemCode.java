/*
 * Problem codes for template expansion, all answered as 400 with a fixed invalid-parameter title;
 * only the message key differs.
 */
package com.melvotia.server.base.domain.replacement;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum ReplacementProblemCode implements ProblemCode {

    TEMPLATE_NO_VARIABLE_DEFINED("replacement.noVariableDefined"),
    TEMPLATE_NO_TERMINAL_STRING_FOUND("replacement.noTerminalString"),
    ;

    private final String messageKey;

    @Override
    public int getStatusCode() {
        return 400;
    }

    @Override
    public String getProblemCode() {
        return name();
    }

    @Override
    public String getTitleKey() {
        return "validation.invalid-parameter";
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }
}
