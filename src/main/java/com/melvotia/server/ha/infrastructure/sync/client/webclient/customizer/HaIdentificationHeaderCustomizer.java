/*
 * Registers a filter on the WebClient builder it customizes, so each request sent by the built
 * clients is rebuilt with three identification headers added: user agent, host identification and
 * hostname, all taken from the injected Identification. The values are read from Identification
 * each time a request passes through the filter.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer;

import com.melvotia.server.ha.domain.synchronization.identification.Identification;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.web.reactive.function.client.WebClientCustomizer;
import org.springframework.web.reactive.function.client.ClientRequest;
import org.springframework.web.reactive.function.client.WebClient;

@RequiredArgsConstructor
public class HaIdentificationHeaderCustomizer implements WebClientCustomizer {

    private final Identification identification;

    @Override
    public void customize(WebClient.Builder webClientBuilder) {
        webClientBuilder.filter((request, next) -> {

            var requestBuilder = ClientRequest.from(request)
                    .header(Identification.HEADER_X_USER_AGENT, identification.getUserAgent())
                    .header(Identification.HEADER_X_HOST_IDENTIFICATION, identification.getHostIdentification())
                    .header(Identification.HEADER_X_HOSTNAME, identification.getHostname());

            // Only the rebuilt request is passed on, so the headers reach the server while the
            // incoming request object is left as it was.
            return next.exchange(requestBuilder.build());
        });
    }
}
