package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

import com.melvotia.server.ha.infrastructure.sync.client.webclient.WebClientProperties;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.jspecify.annotations.NonNull;
import org.springframework.boot.ssl.SslBundles;
import org.springframework.web.reactive.function.client.ClientRequest;
import org.springframework.web.reactive.function.client.ClientResponse;
import org.springframework.web.reactive.function.client.ExchangeFilterFunction;
import org.springframework.web.reactive.function.client.ExchangeFunction;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class InitialWebClientExchangeFilterFunction implements ExchangeFilterFunction {

  private final WebClientProperties properties;
  private final SslBundles sslBundles;
  /**
   * Never read or written here; being a mutable field on a shared filter, any use must allow
   * concurrent requests.
   */
  private String cachedCertificatePrincipal;

  @Override
  public @NonNull Mono<ClientResponse> filter(@NonNull ClientRequest request, @NonNull ExchangeFunction next) {
    // Computed per request from the request URL, so subclasses can add values that depend on the
    // target.
    Map<String, String> additionalProperties = getAdditionalMdcProperties(request.url());
    // The MDC values are set only while the exchange is assembled and are removed on leaving this
    // block, before the request is subscribed and sent.
    try (var ignored = MdcUtil.autoClosingMdc(additionalProperties)) {
      return next.exchange(request);
    }
  }

  /**
   * Return addition MDC context properties. These will be logged.
   * <p>
   * This method can be overwritten to return other values
   *
   * @param requestUri the URI of the request
   * @return additional MDC properties
   */
  protected Map<String, String> getAdditionalMdcProperties(URI requestUri) {
    // A new mutable map per call, so adding entries never affects other requests.
    return new HashMap<String, String>();
  }

}
