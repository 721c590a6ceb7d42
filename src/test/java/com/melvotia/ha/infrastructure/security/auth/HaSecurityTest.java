/*
 * Checks how requests and service calls are authenticated and authorized. HTTP checks go through
 * get, which calls the inherited exchange with an empty header set, and compare status codes and
 * problem codes. The service checks build a token, turn it into an authentication through
 * HaJwtAuthenticationProvider, and store that in SecurityContextHolder. They then call
 * ConfigurationRetrieveService directly, so its permission checks read that context. The context
 * is cleared after each test so that no authentication carries over to the next one.
 */
package com.melvotia.ha.infrastructure.security.auth;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.melvotia.HaServerTest;
import com.melvotia.base.infrastructure.security.auth.jwt.MelvoTiaJwtAuthentication;
import com.melvotia.ha.infrastructure.security.auth.jwt.HaJwtAuthenticationProvider;
import com.melvotia.server.base.application.configuration.ConfigurationRetrieveService;
import com.melvotia.server.base.application.configuration.model.ConfigurationEntryRequestDto;
import com.melvotia.server.base.application.configuration.model.ConfigurationRequestDto;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.exception.MelvoTiaMissingPermissionException;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;

class HaSecurityTest extends HaServerTest {

    /**
     * No handler answers this path, so a request that passes authentication gets 404 while one
     * that fails gets 401 or 403.
     */
    private static final String PROTECTED = "/not-a-resource";

    @Autowired
    private HaJwtAuthenticationProvider provider;

    @Autowired
    private ConfigurationRetrieveService configurationRetrieveService;

    /**
     * authenticate stores the authentication in the current thread's security context. Without
     * this reset, a later test on the same thread would run as the last token used.
     */
    @AfterEach
    void clearContext() {
        SecurityContextHolder.clearContext();
    }

    @Test
    void actuatorEndpointsAnswerWithoutToken() {
        // The actuator endpoints must answer 200 even though get is passed a null token.
        for (String endpoint : List.of("health", "info", "prometheus", "report")) {
            assertThat(get("/actuator/" + endpoint, null).getStatusCode().value()).as(endpoint).isEqualTo(200);
        }
    }

    @Test
    void requestWithoutTokenIsAnsweredWithProblem() {
        assertProblem(get(PROTECTED, null), 401, "AUTHENTICATION_JWT_MISSING");
    }

    @Test
    void apiKeyAndAuthoritiesTokensAreAccepted() {
        // A 404 here, not 401 or 403, shows that both kinds of token got past the security checks
        // and only the route is missing.
        assertThat(get(PROTECTED, apiKeyToken()).getStatusCode().value()).isEqualTo(404);
        assertThat(get(PROTECTED, authoritiesToken("access_x_cg_all")).getStatusCode().value()).isEqualTo(404);
    }

    @Test
    void revokedUserAndForeignTokensAreRefused() {
        // A revoked API key, a token signed with keyPair() and a user token are each refused, with
        // a different status or problem code.
        assertProblem(get(PROTECTED, apiKeyToken(REVOKED_API_KEY_ID, List.of(), List.of())), 401, "AUTHORIZATION_FAILED_JWT_REVOKED");
        assertProblem(get(PROTECTED, sign(Map.of("type", "USER"), keyPair())), 401, "AUTHENTICATION_JWT_INVALID");
        assertProblem(get(PROTECTED, userToken()), 403, "SECURITY_ACCESS_DENIED_FOR_REAL_USER");
    }

    @Test
    void valuesAreReadOnlyWithinTheTokensAccess() {
        // These ids come from the test data through the inherited id helper: the first
        // configuration group, an environment id from one of its values, and the second
        // configuration group.
        String app = id("/tenants/0/configurationGroups/0/configurationGroupId");
        String prod = id("/tenants/0/configurationGroups/0/updates/1/assemblies/0/configurationNodes/0/configurationValues/1/environmentId");
        String certificates = id("/tenants/0/configurationGroups/1/configurationGroupId");

        authenticate(apiKeyToken(UUID.randomUUID().toString(), List.of(app), List.of()));
        assertThat(read("app", "prod")).extracting(ConfigurationValue::getValue).contains("jdbc:postgresql://prod-db/shop");

        authenticate(apiKeyToken(UUID.randomUUID().toString(), List.of(certificates), List.of()));
        // A token that lists only the certificates group cannot read the app group, even when no
        // environment is given.
        assertThatThrownBy(() -> read("app", null)).isInstanceOf(MelvoTiaMissingPermissionException.class);

        authenticate(authoritiesToken("access_" + TENANT_ID + "_cg_all_" + prod));
        // The first authority alone is refused for app in prod. When the second authority is
        // added, the same read returns five values.
        assertThatThrownBy(() -> read("app", "prod")).isInstanceOf(MelvoTiaMissingPermissionException.class);
        authenticate(authoritiesToken("access_" + TENANT_ID + "_cg_all_" + prod, "access_" + TENANT_ID + "_cg_" + app + "_e_00000000-0000-0000-0000-000000000000"));
        assertThat(read("app", "prod")).hasSize(5);
    }

    /**
     * Goes around the HTTP filter chain. Any exception from provider.authenticate reaches the
     * caller before the context is changed.
     */
    private void authenticate(String token) {
        SecurityContextHolder.getContext().setAuthentication(provider.authenticate(new MelvoTiaJwtAuthentication(token)));
    }

    /**
     * Builds a request for one group and an optional environment. initDefaults runs first, so the
     * environment and group set afterwards are the values that remain.
     */
    private List<ConfigurationValue<?>> read(String group, String environment) {
        ConfigurationRequestDto request = new ConfigurationRequestDto();
        request.initDefaults();
        request.setEnvironmentKey(EnvironmentKey.fromString(environment));
        request.setConfigurations(List.of(ConfigurationEntryRequestDto.builder().configurationGroupKey(ConfigurationGroupKey.fromString(group)).build()));
        return configurationRetrieveService.getConfigurations(request);
    }

    /**
     * Tests pass a null token to send a request without one; the body is always null.
     */
    private ResponseEntity<String> get(String path, String token) {
        return exchange(HttpMethod.GET, path, token, null, new HttpHeaders());
    }
}
