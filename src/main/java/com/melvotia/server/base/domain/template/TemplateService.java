/*
 * Picks the engine for a template type and delegates rendering to it, passing content, values,
 * delimiters and the missing-value mode through unchanged.
 */
package com.melvotia.server.base.domain.template;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class TemplateService {

    private final Map<TemplateEngineType, TemplateEngine> engines;

    /**
     * All TemplateEngine beans are indexed by their type; two engines reporting the same type make
     * toMap throw IllegalStateException at startup.
     */
    public TemplateService(Set<TemplateEngine> templateEngines) {
        this.engines = templateEngines.stream()
                .collect(Collectors.toMap(TemplateEngine::getTemplateEngineType, t -> t));
    }

    public String render(final TemplateEngineType templateEngineType, final String content, final Map<String, Object> values, final String startDelimiter, final String endDelimiter, final boolean failOnMissing) {
        // A null type renders with HANDLEBARS.
        TemplateEngineType selectedTemplateEngine = templateEngineType != null ? templateEngineType : TemplateEngineType.getDefault();
        return engines.get(selectedTemplateEngine).render(content, values, startDelimiter, endDelimiter, failOnMissing);
    }
}
