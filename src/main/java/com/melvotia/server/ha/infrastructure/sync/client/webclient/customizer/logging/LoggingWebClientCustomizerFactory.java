/*
 * Builds a WebClientCustomizer that adds request logging, response logging or both to a
 * WebClient.Builder, driven by the two flags of the given log configuration. The request filter
 * logs method, URL, headers and cookies, then passes the request on. The response filter logs
 * status, headers and cookies once a response arrives and emits it unchanged. Both filters are
 * instance fields, so every customizer made by one factory adds the same filter objects.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.logging;

import com.melvotia.server.ha.infrastructure.sync.client.webclient.WebClientProperties;

import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.web.reactive.function.client.WebClientCustomizer;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;
import org.springframework.web.reactive.function.client.ExchangeFilterFunction;

import reactor.core.publisher.Mono;

@Component
@Slf4j(topic = "WebClientLogger")
public class LoggingWebClientCustomizerFactory {

    public WebClientCustomizer create(WebClientProperties.LogConfigurationProperties logConfiguration) {
        return builder -> {
            if (logConfiguration.isLogRequests() || logConfiguration.isLogResponses()) {
                // Lets the default codecs log form data and headers in their own debug and trace
                // output; it is switched on when either flag is set.
                builder.codecs(codecs -> codecs.defaultCodecs().enableLoggingRequestDetails(true));
            }
            if (logConfiguration.isLogRequests()) {
                builder.filter(logRequest);
            }
            if (logConfiguration.isLogResponses()) {
                builder.filter(logResponse);
            }
        };
    }

    private final ExchangeFilterFunction logRequest = (clientRequest, next) -> {
        log.info("--> Request: {} {} with Headers: {} and Cookies: {}", clientRequest.method(), clientRequest.url(), formatCookiesAndHeaders(clientRequest.headers()), formatCookiesAndHeaders(clientRequest.cookies()));
        return next.exchange(clientRequest);
    };

    private final ExchangeFilterFunction logResponse = ExchangeFilterFunction.ofResponseProcessor(clientResponse -> {
        log.info("<-- Response: {} with Headers: {} and Cookies: {}", clientResponse.statusCode(), formatCookiesAndHeaders(clientResponse.headers().asHttpHeaders()), formatCookiesAndHeaders(clientResponse.cookies()));
        return Mono.just(clientResponse);
    });

    /**
     * Each entry becomes key=value, using the value list's toString, joined by "; ". For example,
     * Accept=[a, b] and X=[1] give "Accept=[a, b]; X=[1]". An empty map gives an empty string.
     */
    private String formatCookiesAndHeaders(MultiValueMap<String, ?> map) {
        return map.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("; "));
    }

}
