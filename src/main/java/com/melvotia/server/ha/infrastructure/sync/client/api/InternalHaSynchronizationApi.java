/*
 * Builds and sends the GET request to the internal HA synchronization endpoint through a
 * replaceable ApiClient. One private method assembles query parameters, accepted media types and
 * the auth scheme name and returns a ResponseSpec. Three public methods expose that spec in
 * different forms: the decoded body, the full ResponseEntity with status and headers, or the raw
 * spec for custom handling. SyncClientImpl uses only the body form.
 */
package com.melvotia.server.ha.infrastructure.sync.client.api;

import com.melvotia.server.ha.infrastructure.sync.client.ApiClient;
import com.melvotia.server.ha.infrastructure.sync.client.model.SynchronizationResponseDto;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Mono;

public class InternalHaSynchronizationApi {
    /**
     * Not final: replacing it through the setter changes the base path, token and WebClient used
     * by every later request from this instance.
     */
    private ApiClient apiClient;

    /**
     * The default ApiClient created here lacks the bearer token and base path that
     * SyncClientConfiguration sets, so the Spring bean uses the other constructor.
     */
    public InternalHaSynchronizationApi() {
        this(new ApiClient());
    }

    public InternalHaSynchronizationApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    private WebClient.ResponseSpec getLatestStateRequestCreation(@Nullable List<String> tenantKeys, @Nullable List<String> environmentKeys, @Nullable OffsetDateTime previousSynchronization) throws WebClientResponseException {
        // Stays null because the endpoint is a GET with no request body.
        Object postBody = null;
        // create path and map variables
        final Map<String, Object> pathParams = new HashMap<>();

        final MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<>();
        final HttpHeaders headerParams = new HttpHeaders();
        final MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<>();
        final MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<>();

        // The OpenAPI "multi" collection format repeats the parameter once per element, so ["a",
        // "b"] is sent as tenantKeys=a&tenantKeys=b.
        queryParams.putAll(apiClient.parameterToMultiValueMap(ApiClient.CollectionFormat.valueOf("multi".toUpperCase(Locale.ROOT)), "tenantKeys", tenantKeys));
        queryParams.putAll(apiClient.parameterToMultiValueMap(ApiClient.CollectionFormat.valueOf("multi".toUpperCase(Locale.ROOT)), "environmentKeys", environmentKeys));
        // No collection format is given because the timestamp is a single value rather than a
        // list.
        queryParams.putAll(apiClient.parameterToMultiValueMap(null, "previousSynchronization", previousSynchronization));

        // Accepts the versioned vendor JSON for successful responses and problem+json, the
        // standard media type for error details.
        final String[] localVarAccepts = {
                "application/vnd.config-seeder.ha-synchronization.v1+json;charset=utf-8", "application/problem+json;charset=utf-8"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // Left empty because a GET without a body needs no Content-Type.
        final String[] localVarContentTypes = {
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        // Names the bearer scheme, which matches the token set on the ApiClient from the
        // configured API key.
        String[] localVarAuthNames = new String[]{"bearerAuth"};

        ParameterizedTypeReference<SynchronizationResponseDto> localVarReturnType = new ParameterizedTypeReference<SynchronizationResponseDto>() {};
        // The relative path is joined to the ApiClient base path, which comes from the configured
        // base URL.
        return apiClient.invokeAPI("/internal/api/synchronization/ha", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType);
    }

    /**
     * Decodes the response body into a SynchronizationResponseDto; nullable arguments let callers
     * skip the tenant, environment or timestamp filters.
     */
    public Mono<SynchronizationResponseDto> getLatestState(@Nullable List<String> tenantKeys,
            @Nullable List<String> environmentKeys,
            @Nullable OffsetDateTime previousSynchronization) throws WebClientResponseException {
        ParameterizedTypeReference<SynchronizationResponseDto> localVarReturnType = new ParameterizedTypeReference<SynchronizationResponseDto>() {
        };
        return getLatestStateRequestCreation(tenantKeys, environmentKeys, previousSynchronization).bodyToMono(
                localVarReturnType);
    }

    /**
     * Keeps the HTTP status and headers next to the decoded body, for callers that need more than
     * the payload.
     */
    public Mono<ResponseEntity<SynchronizationResponseDto>> getLatestStateWithHttpInfo(
            @Nullable List<String> tenantKeys,
            @Nullable List<String> environmentKeys,
            @Nullable OffsetDateTime previousSynchronization) throws WebClientResponseException {
        ParameterizedTypeReference<SynchronizationResponseDto> localVarReturnType = new ParameterizedTypeReference<SynchronizationResponseDto>() {
        };
        return getLatestStateRequestCreation(tenantKeys, environmentKeys, previousSynchronization).toEntity(
                localVarReturnType);
    }

    /**
     * Returns the unconsumed spec so callers can apply their own status handling or body decoding.
     */
    public WebClient.ResponseSpec getLatestStateWithResponseSpec(@Nullable List<String> tenantKeys,
            @Nullable List<String> environmentKeys,
            @Nullable OffsetDateTime previousSynchronization) throws WebClientResponseException {
        return getLatestStateRequestCreation(tenantKeys, environmentKeys, previousSynchronization);
    }
}
