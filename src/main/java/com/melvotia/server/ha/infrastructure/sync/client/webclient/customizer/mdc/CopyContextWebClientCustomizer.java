/*
 * Registers a CopyContextExchangeFilterFunction on every builder passed to customize, so clients
 * built from it keep the caller's MDC during response handling.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.webclient.WebClientCustomizer;
import org.springframework.web.reactive.function.client.WebClient;

@RequiredArgsConstructor
public class CopyContextWebClientCustomizer implements WebClientCustomizer {

  @Override
  public void customize(WebClient.Builder webClientBuilder) {
    webClientBuilder.filter(new CopyContextExchangeFilterFunction());
  }
}
