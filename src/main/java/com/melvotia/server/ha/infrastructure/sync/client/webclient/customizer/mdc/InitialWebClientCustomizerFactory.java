/*
 * Builds InitialWebClientCustomizer instances from caller-supplied properties and SSL bundles, so
 * one Spring bean can produce customizers with differing configuration.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

import com.melvotia.server.ha.infrastructure.sync.client.webclient.WebClientProperties;

import org.springframework.boot.ssl.SslBundles;
import org.springframework.boot.webclient.WebClientCustomizer;
import org.springframework.stereotype.Component;

/**
 * Creates InitialWebClientCustomizer instances with the given options.
 */
@Component
public class InitialWebClientCustomizerFactory {

  /**
   * Each call returns a fresh customizer holding exactly the given arguments.
   */
  public WebClientCustomizer create(WebClientProperties properties, SslBundles sslBundles) {
    return new InitialWebClientCustomizer(properties, sslBundles);
  }
}
