/*
 * Adds an InitialWebClientExchangeFilterFunction, built from the held properties and SSL bundles,
 * to a WebClient builder; that filter opens extra MDC entries only while the next exchange
 * function is being invoked.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

import com.melvotia.server.ha.infrastructure.sync.client.webclient.WebClientProperties;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.ssl.SslBundles;
import org.springframework.boot.webclient.WebClientCustomizer;
import org.springframework.web.reactive.function.client.WebClient;

/**
 * Sets the {@link com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc.InitialWebClientExchangeFilterFunction} to the webClient.
 * <p>
 * Sets also additional MDC properties for logging purposes available.
 */
@RequiredArgsConstructor
public class InitialWebClientCustomizer implements WebClientCustomizer {

  private final WebClientProperties properties;

  private final SslBundles sslBundles;

  @Override
  public void customize(WebClient.Builder webClientBuilder) {
    // A new filter is created per customize call, so separate builders never share its cached
    // principal field.
    webClientBuilder.filter(new InitialWebClientExchangeFilterFunction(properties, sslBundles));
  }
}
