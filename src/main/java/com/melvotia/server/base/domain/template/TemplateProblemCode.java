/*
 * Error codes raised by the template engines; each maps to a message key and reports HTTP 400
 * under the shared title key validation.invalid-parameter.
 */
package com.melvotia.server.base.domain.template;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.springframework.http.HttpStatus;

@AllArgsConstructor
public enum TemplateProblemCode implements ProblemCode {
    TEMPLATE_NO_VARIABLE_DEFINED("template.noVariableDefined"),
    TEMPLATE_NO_TERMINAL_STRING_FOUND("template.noTerminalString"),
    TEMPLATE_INVALID("template.templateInvalid");

    @Getter
    private final String messageKey;

    @Override
    public int getStatusCode() {
        return HttpStatus.BAD_REQUEST.value();
    }

    @Override
    public String getProblemCode() {
        // The problem code is the constant's own name, so renaming a constant changes what clients
        // receive.
        return name();
    }

    @Override
    public String getTitleKey() {
        return "validation.invalid-parameter";
    }

}
