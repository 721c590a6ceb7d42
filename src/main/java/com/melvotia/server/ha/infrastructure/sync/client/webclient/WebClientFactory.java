/*
 * Builds Spring WebClient instances from a WebClientProperties object, one new client per call.
 * buildWebClient first assembles a Reactor Netty HttpClient through a fixed chain: redirects, then
 * TLS, proxy, timeouts and wire logging. Each step takes the previous HttpClient and returns the
 * one to use next. It then installs Jackson codecs built from a copy of the injected ObjectMapper
 * and sets the base URL when one is given. Last it runs the default customizers followed by any
 * the caller passes. The injected factories are shared across calls, while every builder and
 * connector is created fresh.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient;

import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;
import com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.hacks.FileMessageReader;
import com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.logging.LoggingWebClientCustomizerFactory;
import com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc.MdcWebClientCustomizerFactory;
import com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.metrics.ObservationWebClientCustomizerFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.channel.ChannelOption;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import jakarta.validation.constraints.NotNull;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.net.ssl.SSLException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.web.reactive.function.client.WebClientCustomizer;
import org.springframework.http.MediaType;
import org.springframework.http.client.reactive.ClientHttpConnector;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.http.codec.json.Jackson2JsonDecoder;
import org.springframework.http.codec.json.Jackson2JsonEncoder;
import org.springframework.web.reactive.function.client.ExchangeStrategies;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.netty.http.client.HttpClient;
import reactor.netty.transport.ProxyProvider;
import reactor.netty.transport.logging.AdvancedByteBufFormat;

/**
 * Lombok generates a constructor taking the four final fields in declaration order; a null
 * observation factory only drops the observation customizer.
 */
@RequiredArgsConstructor
@Slf4j
public class WebClientFactory {

    public static final MediaType WILDCARD_JSON_MEDIA_TYPE = new MediaType(MediaType.APPLICATION_JSON.getType(), "*+json");
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes, the most a codec buffers in memory for one body; a
     * larger aggregated body makes decoding fail.
     */
    public static final int TEN_MEGA_BYTES = 1024 * 1024 * 10;

    /**
     * Never mutated here: defaultExchangeStrategies works on a copy of it.
     */
    private final ObjectMapper webClientObjectMapper;
    private final ObservationWebClientCustomizerFactory observationWebClientCustomizerFactory;
    private final LoggingWebClientCustomizerFactory loggingWebClientCustomizerFactory;
    private final MdcWebClientCustomizerFactory mdcWebClientCustomizerFactory;

    /**
     * webClientProperties and its getLogging() must be non-null, because the wiretap step and the
     * logging customizer read the logging settings without a null check.
     */
    public WebClient buildWebClient(WebClientProperties webClientProperties, WebClientCustomizer... additionalCustomizers) {

        WebClient.Builder builder = WebClient.builder();

        // Passing null as the forced SSL context means TLS settings change only when the
        // properties disable the certificate check.
        builder.clientConnector(buildClientHttpConnector(webClientProperties, null));
        builder.exchangeStrategies(defaultExchangeStrategies());
        // A blank or null base URL leaves none set, so requests must then use absolute URIs; a
        // later customizer can still change the base URL.
        if (StringUtils.isNotBlank(webClientProperties.getBaseUrl())) {
            builder.baseUrl(webClientProperties.getBaseUrl());
        }
        // apply default customizers and additional customizers
        Stream.concat(getDefaultCustomizers(webClientProperties).stream(), Stream.of(additionalCustomizers))
                .filter(Objects::nonNull)
                .forEach(c -> c.customize(builder));

        // By now the customizers have run in order: MDC, logging, observation, then the caller's,
        // with null entries skipped; a later one can override what an earlier one set.
        return builder.build();
    }

    private ClientHttpConnector buildClientHttpConnector(WebClientProperties clientProperties, SslContext sslContext) {
        HttpClient httpClient = HttpClient.create()
                .followRedirect(clientProperties.isFollowRedirect());

        // Reactor HttpClient configuration methods return a new instance, so each step's result
        // must be reassigned or that setting is lost.
        httpClient = applySslConfiguration(clientProperties, sslContext, httpClient);
        httpClient = applyProxyConfiguration(clientProperties, httpClient);
        httpClient = applyTimeOutConfiguration(clientProperties, httpClient);
        httpClient = applyWireTapRequestLogging(clientProperties, httpClient);

        return new ReactorClientHttpConnector(httpClient);
    }

    private HttpClient applySslConfiguration(WebClientProperties clientProperties, SslContext forcedSslContext, HttpClient httpClient) {
        // With neither a forced context nor a disabled check, the client is returned unchanged.
        if (forcedSslContext != null || clientProperties.isDisableCertificateCheck()) {
            final SslContext sslContext;
            if (forcedSslContext != null) {
                sslContext = forcedSslContext;
            } else if (clientProperties.isDisableCertificateCheck()) {
                // Logged once per built client, because the context below accepts any server
                // certificate.
                log.warn("Disabled certificate check for {}", clientProperties.getBaseUrl());
                try {
                    sslContext = SslContextBuilder
                            .forClient()
                            .trustManager(InsecureTrustManagerFactory.INSTANCE).build();
                } catch (SSLException e) {
                    // The SSLException is wrapped in the project's technical exception, so
                    // buildWebClient throws instead of returning a client.
                    throw MelvoTiaTechnicalException.technicalException("Failed to build SslContext", e);
                }
            } else {
                throw MelvoTiaTechnicalException.technicalException("Invalid ssl configuration.");
            }

            httpClient = httpClient.secure(sslProviderBuilder -> sslProviderBuilder.sslContext(sslContext));
        }
        return httpClient;
    }

    private HttpClient applyProxyConfiguration(WebClientProperties clientProperties, HttpClient httpClient) {
        // Only an HTTP proxy type is configured; hostname and port come from the proxy properties
        // and apply to every request of this client.
        if (clientProperties.getProxy() != null) {
            log.info("Enable Proxy {}:{} for {}", clientProperties.getProxy().getHostname(), clientProperties.getProxy().getPort(), clientProperties.getBaseUrl());
            httpClient = httpClient.proxy(proxyOptions -> proxyOptions
                    .type(ProxyProvider.Proxy.HTTP)
                    .address(new InetSocketAddress(clientProperties.getProxy().getHostname(), clientProperties.getProxy().getPort())));
        }
        return httpClient;
    }

    @NotNull
    private HttpClient applyTimeOutConfiguration(WebClientProperties clientProperties, HttpClient httpClient) {
        // Netty takes the connect timeout as int milliseconds: 5 seconds becomes 5000. The cast
        // narrows durations above Integer.MAX_VALUE milliseconds, about 24.8 days.
        Duration connectTimeOut = clientProperties.getConnectTimeOut();
        if (connectTimeOut != null) {
            httpClient = httpClient
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, (int) connectTimeOut.toMillis());
        }

        Duration readTimeoutInMs = clientProperties.getReadTimeOut();
        Duration writeTimeOutInMs = clientProperties.getWriteTimeOut();
        // Read and write handlers are appended to each new connection. For example, a
        // ReadTimeoutHandler of 30000 ms fires when that connection reads no data for 30 seconds;
        // a null duration adds no handler.
        httpClient = httpClient.doOnConnected(conn -> {
            if (readTimeoutInMs != null) {
                conn.addHandlerLast(new ReadTimeoutHandler(readTimeoutInMs.toMillis(), TimeUnit.MILLISECONDS));
            }
            if (writeTimeOutInMs != null) {
                conn.addHandlerLast(new WriteTimeoutHandler(writeTimeOutInMs.toMillis(), TimeUnit.MILLISECONDS));
            }
        });
        return httpClient;
    }

    private HttpClient applyWireTapRequestLogging(WebClientProperties clientProperties, HttpClient httpClient) {
        WebClientProperties.LogConfigurationProperties logConfiguration = clientProperties.getLogging();
        // Wire logging turns on when either flag is set, at TRACE under the HttpClient category,
        // so the output also needs that logger at TRACE level.
        if (logConfiguration.isLogRequests() || logConfiguration.isLogResponses()) {
            httpClient = httpClient.wiretap(HttpClient.class.getCanonicalName(), LogLevel.TRACE, AdvancedByteBufFormat.TEXTUAL);
            // Also logs each connection state change at trace level through this class's logger.
            httpClient = httpClient.observe((con, state) -> log.trace("WebClient State Change: connection={}, newState={}", con, state));
        }
        return httpClient;
    }

    private ExchangeStrategies defaultExchangeStrategies() {
        // copy() gives a separate mapper with the same configuration, so codec setup here cannot
        // alter the injected mapper.
        final ObjectMapper mapper = webClientObjectMapper.copy();

        return ExchangeStrategies
                .builder()
                .codecs(clientDefaultCodecsConfigurer -> {
                    clientDefaultCodecsConfigurer
                            .defaultCodecs()
                            .jackson2JsonEncoder(new Jackson2JsonEncoder(mapper, WILDCARD_JSON_MEDIA_TYPE));
                    clientDefaultCodecsConfigurer
                            .defaultCodecs()
                            .jackson2JsonDecoder(new Jackson2JsonDecoder(mapper, WILDCARD_JSON_MEDIA_TYPE));
                    // Raises the in-memory buffer limit of all default codecs from Spring's
                    // default of 256 KB to TEN_MEGA_BYTES.
                    clientDefaultCodecsConfigurer
                            .defaultCodecs()
                            .maxInMemorySize(TEN_MEGA_BYTES);

                    // Registers FileMessageReader as a custom codec next to the default ones.
                    clientDefaultCodecsConfigurer.customCodecs().register(new FileMessageReader());
                })
                .build();
    }

    private List<WebClientCustomizer> getDefaultCustomizers(WebClientProperties properties) {
        List<WebClientCustomizer> customizers = new ArrayList<>();

        // MDC and logging customizers are added on every call; list order here is the order
        // buildWebClient applies them.
        customizers.add(mdcWebClientCustomizerFactory.create(properties));
        customizers.add(loggingWebClientCustomizerFactory.create(properties.getLogging()));

        // Observation is added only when a factory was injected, keyed by the service name from
        // the properties.
        Optional.ofNullable(observationWebClientCustomizerFactory).ifPresent(factory ->
                customizers.add(factory.create(properties.getServiceName()))
        );

        return customizers;
    }
}
