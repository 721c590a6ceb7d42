/*
 * Contract for one template syntax: report its type and render content by replacing delimited
 * placeholders with values.
 */
package com.melvotia.server.base.domain.template;

import jakarta.annotation.Nonnull;

import java.util.Map;

public interface TemplateEngine {

    TemplateEngineType getTemplateEngineType();

    String render(@Nonnull String content, @Nonnull Map<String, Object> replacementValues, String startDelimiter, String endDelimiter, boolean failOnMissing);
}
