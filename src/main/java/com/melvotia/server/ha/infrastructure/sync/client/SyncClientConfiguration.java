/*
 * Wires the outbound HA synchronization client as a chain of Spring beans: bound properties feed a
 * WebClient built by the factory with an identification header customizer, that WebClient plus a
 * mapper and date format become an ApiClient carrying the bearer key and base path, the ApiClient
 * backs the generated synchronization API, and that API backs the SyncClient that publishes
 * received state as events. Each bean gets its dependencies only through method parameters, so
 * disabling bean-method proxying does not create duplicate instances.
 */
package com.melvotia.server.ha.infrastructure.sync.client;

import com.melvotia.server.ha.domain.SyncClient;
import com.melvotia.server.ha.domain.synchronization.identification.Identification;
import com.melvotia.server.ha.infrastructure.sync.client.api.InternalHaSynchronizationApi;
import com.melvotia.server.ha.infrastructure.sync.client.webclient.WebClientFactory;
import com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.HaIdentificationHeaderCustomizer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.DateFormat;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.reactive.function.client.WebClient;

@Configuration(proxyBeanMethods = false)
public class SyncClientConfiguration {

    /**
     * Binds the client settings (base URL, API key and anything the WebClient factory reads) from
     * the melvotia.server.ha.synchronization.client prefix.
     */
    @Bean
    @ConfigurationProperties(prefix = "melvotia.server.ha.synchronization.client")
    SyncClientProperties syncClientProperties() {
        return new SyncClientProperties();
    }

    /**
     * The Identification is handed to the header customizer, so requests from this WebClient carry
     * this node's identification alongside the settings the factory reads from the properties.
     */
    @Bean
    WebClient syncWebClient(WebClientFactory webClientFactory, SyncClientProperties syncClientProperties, Identification identification) {
        return webClientFactory.buildWebClient(
                syncClientProperties,
                new HaIdentificationHeaderCustomizer(identification)
        );
    }

    @Bean
    ApiClient syncApiClient(WebClient webClient, ObjectMapper webClientObjectMapper, DateFormat defaultDateFormat,
            SyncClientProperties syncClientProperties) {
        ApiClient apiClient = new ApiClient(webClient, webClientObjectMapper, defaultDateFormat);
        // The API key becomes the bearer token and the base URL becomes the path prefix for the
        // relative endpoint paths used by InternalHaSynchronizationApi.
        apiClient.setBearerToken(syncClientProperties.getApiKey());
        apiClient.setBasePath(syncClientProperties.getBaseUrl());
        return apiClient;
    }

    @Bean
    InternalHaSynchronizationApi internalHaSynchronizationApi(ApiClient syncApiClient) {
        return new InternalHaSynchronizationApi(syncApiClient);
    }

    @Bean
    SyncClient syncClient(InternalHaSynchronizationApi api, ApplicationEventPublisher applicationEventPublisher) {
        return new SyncClientImpl(api, applicationEventPublisher);
    }
}
