package com.melvotia.server.base.domain.template.handlebars;

import com.github.jknack.handlebars.Parser;
import com.github.jknack.handlebars.Template;
import com.github.jknack.handlebars.cache.TemplateCache;
import com.github.jknack.handlebars.io.TemplateSource;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.springframework.cache.Cache;

/**
 * Keeps compiled Handlebars templates in a Spring cache, keyed by the template's file name, which
 * carries a hash of its content, delimiters and missing-variable mode.
 */
public class TemplateEngineHandlebarsCache implements TemplateCache {

    private final Cache cache;

    public TemplateEngineHandlebarsCache(Cache cache) {
        this.cache = cache;
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public void evict(TemplateSource source) {
        cache.evict(source.filename());
    }

    @Override
    public Template get(TemplateSource source, Parser parser) throws IOException {
        try {
            // Spring runs the loader only on a cache miss. When it throws, nothing is stored and
            // the next call parses again.
            return cache.get(source.filename(), () -> {
                try {
                    return parser.parse(source);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        } catch (Cache.ValueRetrievalException e) {
            if (e.getCause() instanceof UncheckedIOException io) {
                // The original checked IOException is rethrown, as the get signature declares, so
                // the engine's IOException branch handles it.
                throw io.getCause();
            }
            // the parser's own HandlebarsException reaches the engine unwrapped
            if (e.getCause() instanceof RuntimeException cause) {
                throw cause;
            }
            // Any other checked cause stays wrapped in ValueRetrievalException.
            throw e;
        }
    }

    @Override
    public TemplateCache setReload(boolean reload) {
        // The reload flag is ignored. Entries stay until they are evicted or the cache is cleared.
        return this;
    }
}
