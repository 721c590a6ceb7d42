/*
 * Fetches synchronization updates from a remote host over HTTP and returns them as a reactive
 * Mono. setup must run first (Spring calls it after injection) to build the identification and the
 * WebClient from the injected properties; getUpdates then reuses that client for every request.
 * The package-private setters change only fields, so host, timeouts and build version reach the
 * client only if setup runs after them, while the API key is read on each request.
 */
package com.melvotia.server.ha.domain.synchronization;

import com.melvotia.server.base.domain.common.Key;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.synchronization.SynchronizationTo;
import com.melvotia.server.base.domain.tenant.TenantKey;
import com.melvotia.server.ha.domain.synchronization.identification.Identification;

import io.netty.channel.ChannelOption;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import jakarta.annotation.PostConstruct;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.reactive.ClientHttpConnector;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.ExchangeStrategies;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.util.UriBuilder;

import reactor.core.publisher.Mono;
import reactor.netty.http.client.HttpClient;

@Service
public class SynchronizationRestClient {

    private static final Logger log = LoggerFactory.getLogger(SynchronizationRestClient.class);

    /**
     * Relative path without a leading slash, appended to the base URL that setup builds from the
     * host.
     */
    static final String SYNCHRONIZATION_URL = "internal/synchronization";

    /**
     * Defaults to an empty string when unset, which leaves the WebClient with an empty base URL.
     */
    @Value("${melvotia.server.ha.synchronization.host:}")
    private String synchronizationHost;

    @Value("${melvotia.server.ha.synchronization.apiKey:}")
    private String apiKey;

    /**
     * Timeouts are in milliseconds, for the connect option and for the read and write handlers.
     */
    @Value("${melvotia.server.ha.synchronization.connectTimeout:200}")
    private int connectTimeout;

    /**
     * Also used as the write timeout in setup, so both handlers share this value, 5000 ms by
     * default.
     */
    @Value("${melvotia.server.ha.synchronization.readTimeout:5000}")
    private int readTimeout;

    @Value("${git.build.version}")
    private String buildVersion;

    /**
     * Null until setup runs, so calling getUpdates before setup throws a NullPointerException.
     */
    private WebClient webClient;

    private Identification identification;

    @PostConstruct
    public void setup() {

        identification = Identification.create(this.buildVersion);

        // The timeout handlers are added in doOnConnected, so each new connection gets its own
        // pair.
        HttpClient httpClient = HttpClient.create()
                .compress(true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, this.connectTimeout)
                .doOnConnected(conn -> conn
                        .addHandlerLast(new ReadTimeoutHandler(this.readTimeout, TimeUnit.MILLISECONDS))
                        .addHandlerLast(new WriteTimeoutHandler(this.readTimeout, TimeUnit.MILLISECONDS)));

        ClientHttpConnector connector = new ReactorClientHttpConnector(httpClient);

        var baseUrl = this.synchronizationHost.endsWith("/") ? this.synchronizationHost.substring(0, this.synchronizationHost.length() - 1) : this.synchronizationHost;

        // Use max 10mb for in memory buffer
        var exchangeStrategies = ExchangeStrategies.builder()
                .codecs(configurer -> configurer.defaultCodecs().maxInMemorySize(10 * 1024 * 1024))
                .build();

        this.webClient = WebClient.builder()
                .clientConnector(connector)
                .exchangeStrategies(exchangeStrategies)
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * Completes with the parsed body on 200, and completes empty on 304 or on 401/403. Any other
     * status makes the returned Mono fail.
     */
    public Mono<SynchronizationTo> getUpdates(Collection<TenantKey> tenantKeys,
                                              Collection<ConfigurationGroupKey> configurationGroupKeys,
                                              Collection<EnvironmentKey> environmentKeys,
                                              ZonedDateTime previousSynchronization) {

        if (log.isDebugEnabled()) {
            log.debug("Request {}/{} with previousSync={},tenantFilter=[{}],configurationGroupFilter=[{}],environmentKeyFilter=[{}]", this.synchronizationHost, SYNCHRONIZATION_URL, previousSynchronization, toString(tenantKeys), toString(configurationGroupKeys), toString(environmentKeys));
        }

        // A null previous time gives a null parameter value instead of a timestamp.
        var previousSynchronizationAsString = toUtcFormattedTime(previousSynchronization);

        return this.webClient.get()
                .uri((UriBuilder uriBuilder) -> uriBuilder.path(SYNCHRONIZATION_URL)
                        .queryParam("tenants", tenantKeys.toArray())
                        .queryParam("configurationGroups", configurationGroupKeys.toArray())
                        .queryParam("environments", environmentKeys.toArray())
                        .queryParam("previousSynchronization", previousSynchronizationAsString)
                        .build())
                .accept(MediaType.APPLICATION_JSON)
                .header("Authorization", "Bearer " + this.apiKey)
                .header(Identification.HEADER_X_USER_AGENT, this.identification.getUserAgent())
                .header(Identification.HEADER_X_HOST_IDENTIFICATION, this.identification.getHostIdentification())
                .header(Identification.HEADER_X_HOSTNAME, this.identification.getHostname())
                .exchangeToMono(response -> {
                    log.debug("Webclient completed with status code: {}", response.statusCode());

                    if (HttpStatus.OK.equals(response.statusCode())) {
                        return response.bodyToMono(SynchronizationTo.class);
                    } else if (HttpStatus.NOT_MODIFIED.equals(response.statusCode())) {
                        return Mono.empty();
                    } else if (HttpStatus.UNAUTHORIZED.equals(response.statusCode()) || HttpStatus.FORBIDDEN.equals(response.statusCode())) {
                        // An auth failure completes empty just like 304, so callers can tell the
                        // two apart only through this log line.
                        log.error("API Key is not accepted by the ManagementServer. Please update!");
                        return Mono.empty();
                    }
                    // Thrown inside the exchange function, so it reaches subscribers as an error
                    // signal rather than being thrown from getUpdates.
                    throw new IllegalStateException("Status code " + response.statusCode() + " not supported by Sync Client");
                });
    }

    private String toUtcFormattedTime(ZonedDateTime previousSynchronization) {
        // Converts to UTC and drops the offset, so 10:15 at +02:00 is sent as 08:15 with no zone
        // suffix.
        return previousSynchronization == null ? null : DateTimeFormatter.ISO_DATE_TIME.format(LocalDateTime.ofInstant(previousSynchronization.toInstant(), ZoneOffset.UTC));
    }

    private static String toString(Collection<? extends Key> keys) {
        // Joins the keys with commas and returns an empty string for null; used only to build the
        // debug message.
        return keys == null ? "" : keys.stream().map(Key::getKey).collect(Collectors.joining(","));
    }

    /**
     * Takes effect on the WebClient only if setup is called again afterwards.
     */
    void setSynchronizationHost(String synchronizationHost) {
        this.synchronizationHost = synchronizationHost;
    }

    /**
     * Takes effect on the next getUpdates call, because the header is built per request.
     */
    void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Applied only when setup builds the HttpClient.
     */
    void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Sets both the read and write timeouts, and is applied only when setup runs.
     */
    void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Used only by setup to create the identification.
     */
    void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }
}
