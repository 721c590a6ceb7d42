/*
 * Starts the whole application with synchronization on and points it, through a dynamic property,
 * at a local HTTP server that serves a JSON resource kept in a shared node. The test waits for the
 * startup load and checks the stored versions and the first request. It then edits the node so a
 * later scheduled pull brings a delete, and arms a listener to throw once. Passing shows the
 * delete applied, the latest version kept and the pulls going on.
 */
package com.melvotia.server.ha.application;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupSelectionMode;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.exception.MelvoTiaEntityNotFoundException;
import com.melvotia.server.base.domain.tenant.TenantKey;
import com.melvotia.server.ha.domain.synchronization.InMemoryHaRepository;
import com.melvotia.server.ha.domain.synchronization.events.SynchronizationReceivedEvent;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The synchronization job as the program runs it: startup load and scheduled pulls against an HTTP
 * server that plays the management server.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "melvotia.server.security.configurationvalue.encryption.secret=MDLvPcS7Lhv6ZTFgE7GzHw==",
        "melvotia.server.security.auth.api-key.credential.public-key-location=file:stubs/dev-jwt-public-key.pem",
        "melvotia.server.ha.synchronization.enabled=true",
        "melvotia.server.ha.synchronization.apiKey=test-key",
        "melvotia.server.ha.synchronization.initialDelay=100",
        "melvotia.server.ha.synchronization.fixedDelay=200",
        "melvotia.server.ha.synchronization.filter.tenantKeys=default",
        "melvotia.server.ha.synchronization.filter.environmentKeys=prod"})
@Import(ManageSynchronizationServiceTest.FailingListener.class)
class ManageSynchronizationServiceTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    // Each request as its Authorization header, a space and its query; the server thread writes it
    // while the awaits read it, hence a copy-on-write list.
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    // Read from the resource once, then edited in place by the test; the server serializes it anew
    // for every request.
    private static volatile ObjectNode data;
    // Set by the test and cleared by FailingListener when it throws, so false at the end proves
    // the throw happened.
    private static final AtomicBoolean LISTENER_FAILS = new AtomicBoolean();
    private static HttpServer server;

    @Autowired
    private InMemoryHaRepository repository;

    // Called before the Spring context is built, so the server is listening and the host is known
    // before the job's first pull; port 0 lets the system pick a free port, which is read back
    // after binding.
    @DynamicPropertySource
    static void managementServer(DynamicPropertyRegistry registry) throws IOException {
        data = (ObjectNode) MAPPER.readTree(ManageSynchronizationServiceTest.class.getResource("/synchronization.json"));
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/internal/synchronization", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            REQUESTS.add(exchange.getRequestHeaders().getFirst("Authorization") + " " + query);
            byte[] body = MAPPER.writeValueAsBytes(data);
            // The client sends the previous time in UTC without an offset, so the stored time is
            // matched without its Z; a match means nothing newer and is answered with 304.
            boolean unchanged = query.contains("previousSynchronization=" + data.get("latestConfigurationUpdate").asText().replace("Z", ""));
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // A length of -1 sends headers only, as a 304 needs no body.
            exchange.sendResponseHeaders(unchanged ? 304 : 200, unchanged ? -1 : body.length);
            if (!unchanged) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        registry.add("melvotia.server.ha.synchronization.host", () -> "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void loadsAtStartAndAppliesNewerChangesOnSchedule() {
        TenantKey tenant = TenantKey.tenantKey("default");
        ConfigurationGroupKey app = ConfigurationGroupKey.fromString("app");
        await().atMost(Duration.ofSeconds(10)).until(() -> repository.getLatestConfigurationUpdate() != null);

        var latest = repository.getVersionedConfigurationGroup(tenant, app, VersionedConfigurationGroupSelectionMode.LATEST);
        var released = repository.getVersionedConfigurationGroup(tenant, app, VersionedConfigurationGroupSelectionMode.LATEST_RELEASED);
        // The latest version's default assembly has one value without an environment and one for
        // prod.
        assertThat(repository.getConfigurationValues(latest.getDefaultAssemblyId()))
                .extracting(ConfigurationValue::getValue, ConfigurationValue::getEnvironmentKey)
                .containsExactlyInAnyOrder(
                        org.assertj.core.groups.Tuple.tuple("jdbc:v2", null),
                        org.assertj.core.groups.Tuple.tuple("jdbc:v2-prod", EnvironmentKey.fromString("prod")));
        assertThat(repository.getConfigurationValues(released.getDefaultAssemblyId())).extracting(ConfigurationValue::getValue).containsExactly("jdbc:v1");
        assertThat(repository.getRevokedApiKeys()).hasSize(1);
        // The configured key goes out as a Bearer token, and both filters go out as query
        // parameters.
        assertThat(REQUESTS.get(0)).startsWith("Bearer test-key ").contains("tenants=default", "environments=prod");

        // a newer change deletes version 1; unchanged data in between is answered with 304
        await().atMost(Duration.ofSeconds(10)).until(() -> REQUESTS.stream().anyMatch(r -> r.contains("previousSynchronization=2026-01-01T10:00:00")));
        ObjectNode group = (ObjectNode) data.at("/tenants/0/configurationGroups/0");
        ArrayNode updates = (ArrayNode) group.get("updates");
        // Moves the first update of the first group out of updates and lists its versioned id
        // under a new deletes key.
        group.putArray("deletes").add(updates.remove(0).get("versionedConfigurationGroupId"));
        // another listener of the event fails once; the pulls go on
        LISTENER_FAILS.set(true);
        // The time changes last: until then every pull still matches the old time and gets 304, so
        // the edited groups are only served with the newer time.
        data.put("latestConfigurationUpdate", "2026-01-02T10:00:00Z");

        // Polls until version 1 is gone, which means the answer carrying the delete was applied.
        await().atMost(Duration.ofSeconds(10)).untilAsserted(() -> assertThatThrownBy(
                () -> repository.getVersionedConfigurationGroup(tenant, app, 1)).isInstanceOf(MelvoTiaEntityNotFoundException.class));
        assertThat(repository.getVersionedConfigurationGroup(tenant, app, VersionedConfigurationGroupSelectionMode.LATEST).getVersionedConfigurationGroupId())
                .isEqualTo(latest.getVersionedConfigurationGroupId());
        // A later pull sending the new time shows the job kept running after the listener threw.
        await().atMost(Duration.ofSeconds(10)).until(() -> REQUESTS.stream().anyMatch(r -> r.contains("previousSynchronization=2026-01-02T10:00:00")));
        assertThat(LISTENER_FAILS).isFalse();
    }

    // Registered as a bean through @Import, so its method receives the program's synchronization
    // events.
    static class FailingListener {

        @EventListener
        void onSynchronization(SynchronizationReceivedEvent event) {
            // getAndSet reads and clears the flag in one step, so arming it causes one throw, and
            // only on an update event.
            if (event.isUpdate() && LISTENER_FAILS.getAndSet(false)) {
                throw new IllegalStateException("listener failed");
            }
        }
    }
}
