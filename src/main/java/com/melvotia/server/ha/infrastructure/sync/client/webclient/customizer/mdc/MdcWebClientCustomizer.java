/*
 * Adds a filter to every WebClient it customizes that puts the configured service name and a fresh
 * random request id into the MDC for each exchange. The filter sets these keys through an
 * AutoClosingMdc, copies the whole MDC, and builds the exchange chain. The try block closes before
 * the returned Mono runs, so the calling thread gets its earlier values back. Later signals see
 * the keys only through the copied map.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

import com.melvotia.server.ha.infrastructure.sync.client.webclient.WebClientProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;

import org.slf4j.MDC;
import org.springframework.boot.web.reactive.function.client.WebClientCustomizer;
import org.springframework.web.reactive.function.client.WebClient;

@AllArgsConstructor
public class MdcWebClientCustomizer implements WebClientCustomizer {

    private final WebClientProperties properties;

    @Override
    public void customize(WebClient.Builder webClientBuilder) {
        webClientBuilder.filter((request, next) -> {
            Map<String, String> additionalProperties = getAdditionalMdcProperties();
            try (var ignored = MdcUtil.autoClosingMdc(additionalProperties)) {
                // request-id is never null, so the copy holds at least that key.
                Map<String, String> contextMap = MDC.getCopyOfContextMap();
                // Each signal re-puts the copied entries on whichever thread delivers it.
                // MDC.clear on completion, error or cancel empties that thread's MDC.
                return next.exchange(request)
                        .doOnEach(value -> MdcUtil.putAll(contextMap)) // restore the captured MDC for each signal
                        .doFinally(signalType -> MDC.clear());
            }
        });
    }

    private Map<String, String> getAdditionalMdcProperties() {
        Map<String, String> additionalProperties = new HashMap<>();
        // A null service name is dropped by getMdcValue, so only request-id is set.
        additionalProperties.put("service-name", properties.getServiceName());
        additionalProperties.put("request-id", UUID.randomUUID().toString());
        return additionalProperties;
    }
}
