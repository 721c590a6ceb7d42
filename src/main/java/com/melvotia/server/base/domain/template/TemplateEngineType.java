/*
 * Names the template syntaxes and their default delimiters, which engines use when a caller's
 * delimiters are blank.
 */
package com.melvotia.server.base.domain.template;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum TemplateEngineType {
    SIMPLE("${", "}"),
    HANDLEBARS("{{", "}}");

    public static TemplateEngineType getDefault() {
        return HANDLEBARS;
    }

    /**
     * Unlike getDefault, a null type here yields SIMPLE, not HANDLEBARS.
     */
    public static TemplateEngineType getImportDefault(TemplateEngineType templateEngineType) {
        return templateEngineType != null ? templateEngineType : SIMPLE;
    }

    @Getter
    private final String startDelimiter;

    @Getter
    private final String endDelimiter;
}
