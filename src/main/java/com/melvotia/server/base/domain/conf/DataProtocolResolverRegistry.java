/*
 * Registers a data-protocol resolver on the application context while it is being initialised, so
 * "data:" locations resolve through the context's own resource lookup.
 */
package com.melvotia.server.base.domain.conf;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.lang.NonNull;

public class DataProtocolResolverRegistry implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    @Override
    public void initialize( @NonNull ConfigurableApplicationContext applicationContext) {
        // A new instance is created per context, so no resolver state is shared between contexts.
        applicationContext.addProtocolResolver(new DataProtocolResolver());
    }
}
