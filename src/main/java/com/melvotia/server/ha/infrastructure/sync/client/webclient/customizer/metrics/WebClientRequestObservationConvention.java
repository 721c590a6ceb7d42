package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.metrics;

import io.micrometer.common.KeyValue;
import io.micrometer.common.KeyValues;

import lombok.AllArgsConstructor;

import org.springframework.web.reactive.function.client.ClientRequestObservationContext;
import org.springframework.web.reactive.function.client.DefaultClientRequestObservationConvention;

/**
 * Adds the remote service and a combined method/URI key to the low cardinality key values of web client request observations.
 */
@AllArgsConstructor
public class WebClientRequestObservationConvention extends DefaultClientRequestObservationConvention {

    private final String remoteService;

    @Override
    public KeyValues getLowCardinalityKeyValues(ClientRequestObservationContext context) {
        KeyValue method = method(context);
        KeyValue uri = uri(context);

        // Keeps the default tags and adds two; the combined key joins method and URI template with
        // "_", e.g. "GET_/api/items/{id}", and stays low-cardinality only while the URI is a
        // template.
        return super.getLowCardinalityKeyValues(context)
                .and(KeyValue.of("remote.service", remoteService))
                .and(KeyValue.of("method_uri", method.getValue() + "_" + uri.getValue()));
    }

}
