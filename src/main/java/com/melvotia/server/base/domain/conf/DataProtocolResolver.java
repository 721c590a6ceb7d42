/*
 * Lets Spring resource locations that start with "data:" carry their content inline. The rest of
 * the location after the colon becomes an in-memory resource. The resolver is hooked in through
 * setResourceLoader, and is then consulted whenever the loader resolves a location.
 */
package com.melvotia.server.base.domain.conf;

import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ProtocolResolver;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

@Slf4j
public class DataProtocolResolver implements ProtocolResolver, ResourceLoaderAware {

    @Override
    public void setResourceLoader(final ResourceLoader resourceLoader) {
        // Only DefaultResourceLoader accepts extra protocol resolvers. With any other loader,
        // "data:" locations go unresolved and just a warning is logged.
        if (resourceLoader instanceof DefaultResourceLoader loader) {
            loader.addProtocolResolver(this);
        } else {
            log.warn("Unable to register the 'data:' resource protocol to this kind of ResourceLoader: {} (not a DefaultResourceLoader)", resourceLoader);

        }
    }

    @Override
    public Resource resolve(final String location, final ResourceLoader resourceLoader) {
        if (location != null && location.startsWith("data:")) {
            // The first colon is the one ending "data:", so for "data:a: b" the index is 4 and the
            // content is "a: b". The text is taken literally, with no media type or base64
            // handling.
            int dataSeparatorIndex = location.indexOf(':');
            String data = location.substring(dataSeparatorIndex + 1);
            return new ByteArrayResource(data.getBytes(StandardCharsets.UTF_8));
        }
        // Returning null hands other locations back to the loader's next resolver or its default
        // lookup.
        return null;
    }
}
