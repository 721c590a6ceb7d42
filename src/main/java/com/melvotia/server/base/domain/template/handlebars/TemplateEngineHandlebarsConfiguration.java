/*
 * Builds the two Handlebars instances used by the Handlebars engine and the template cache they
 * share. Both disable escaping, so values are inserted verbatim without HTML encoding, and both
 * register the string and conditional helpers. They differ only in how a mustache with no value is
 * handled.
 */
package com.melvotia.server.base.domain.template.handlebars;

import com.github.jknack.handlebars.EscapingStrategy;
import com.github.jknack.handlebars.Handlebars;
import com.github.jknack.handlebars.HandlebarsException;
import com.github.jknack.handlebars.cache.TemplateCache;
import com.github.jknack.handlebars.helper.ConditionalHelpers;
import com.github.jknack.handlebars.helper.StringHelpers;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TemplateEngineHandlebarsConfiguration {

    /**
     * Marker the engine matches on to tell a missing variable from other Handlebars errors; the
     * text after it is the variable name.
     */
    static final String MISSING_KEY_PREFIX = "Missing: ";

    @Bean(name="handlebarsFailOnMissing")
    Handlebars handlebarsFailOnMissing(TemplateCache templateCache) {
        return new Handlebars()
                .with(EscapingStrategy.NOOP)
                .registerHelpers(StringHelpers.class)
                .registerHelpers(ConditionalHelpers.class)
                .with(templateCache)
                .registerHelperMissing((context, options) -> {
                    throw new HandlebarsException(MISSING_KEY_PREFIX + options.helperName, null);
                } );
    }

    @Bean(name="handlebarsIgnoreMissing")
    Handlebars handlebarsIgnoreMissing(TemplateCache templateCache) {
        return new Handlebars()
                .with(EscapingStrategy.NOOP)
                .registerHelpers(StringHelpers.class)
                .registerHelpers(ConditionalHelpers.class)
                .with(templateCache);
    }

    @Bean
    TemplateCache templateCache(CacheManager cacheManager) {
        // The compiled-template cache is the Spring cache named handlebar-cache, adapted to the
        // Handlebars TemplateCache interface.
        Cache cache = cacheManager.getCache("handlebar-cache");
        return new TemplateEngineHandlebarsCache(cache);
    }

}
