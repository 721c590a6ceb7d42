/*
 * Registered only when a MetricsProperties bean exists. For a given remote service name, it
 * creates an observation customizer that records WebClient requests in the shared
 * ObservationRegistry. WebClientRequestObservationConvention tags those requests with the service
 * name and a combined method and URI key.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.metrics;

import io.micrometer.observation.ObservationRegistry;

import lombok.AllArgsConstructor;

import org.springframework.boot.actuate.autoconfigure.metrics.MetricsProperties;
import org.springframework.boot.actuate.metrics.web.reactive.client.ObservationWebClientCustomizer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@ConditionalOnBean(MetricsProperties.class)
public class ObservationWebClientCustomizerFactory {

    private final ObservationRegistry observationRegistry;

    public ObservationWebClientCustomizer create(String remoteServiceName) {
        return new ObservationWebClientCustomizer(observationRegistry, new WebClientRequestObservationConvention(remoteServiceName));
    }

}
