/*
 * Carries the SLF4J MDC of the thread that calls filter over to the threads that emit the response
 * signals, so log lines written while the response is handled keep the caller's logging context.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

import java.util.Map;

import org.jspecify.annotations.NonNull;
import org.slf4j.MDC;
import org.springframework.web.reactive.function.client.ClientRequest;
import org.springframework.web.reactive.function.client.ClientResponse;
import org.springframework.web.reactive.function.client.ExchangeFilterFunction;
import org.springframework.web.reactive.function.client.ExchangeFunction;

import reactor.core.publisher.Mono;

public class CopyContextExchangeFilterFunction implements ExchangeFilterFunction {


  @Override
  public @NonNull Mono<ClientResponse> filter(@NonNull ClientRequest request, @NonNull ExchangeFunction next) {
    // Snapshot taken once, on the calling thread when filter runs; both lambdas below reuse this
    // same map.
    Map<String, String> contextMap = MDC.getCopyOfContextMap();

    var exchange = next.exchange(request);

    // restore the caller's MDC on each signal and clear it when the exchange completes
    return exchange
        .doOnEach(ignored -> MdcUtil.putAll(contextMap))
        .doFinally(ignored -> MDC.clear());
  }
}
