/*
 * Runs SynchronizationRestClient against a local HTTP server whose answer status and delay each
 * test sets, and which records the last query. The tests check how filters and the previous time
 * are encoded, which statuses yield no update or an error, and that the read timeout is applied.
 */
package com.melvotia.server.ha.domain.synchronization;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.tenant.TenantKey;
import com.sun.net.httpserver.HttpServer;

import io.netty.handler.timeout.ReadTimeoutException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SynchronizationRestClientTest {

    private HttpServer server;
    /**
     * volatile because the test thread sets these and the server thread reads them, or the other
     * way round for query.
     */
    private volatile int status;
    private volatile long delay;
    private volatile String query;
    private final SynchronizationRestClient client = new SynchronizationRestClient();

    @BeforeEach
    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/internal/synchronization", exchange -> {
            query = exchange.getRequestURI().getQuery();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"latestConfigurationUpdate\":\"2026-01-01T10:00:00Z\",\"tenants\":[]}".getBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Only a 200 carries the fixed body; a length of -1 sends the other statuses without
            // one.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            if (status == 200) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        client.setSynchronizationHost("http://localhost:" + server.getAddress().getPort() + "/");
        client.setApiKey("key");
        client.setBuildVersion("test");
        client.setConnectTimeout(1000);
        client.setReadTimeout(5000);
        // setup comes after every setter, and the timeout test repeats it after changing the read
        // timeout.
        client.setup();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void sendsFiltersAndPreviousSynchronizationInUtc() {
        status = 200;
        // 12:00 at +02:00 must show up as 10:00 with no offset, matching the 10:00 UTC that the
        // body returns.
        var updates = client.getUpdates(List.of(TenantKey.tenantKey("t1")), Set.of(ConfigurationGroupKey.fromString("g1")), List.of(),
                ZonedDateTime.parse("2026-01-01T12:00:00+02:00")).block();

        assertThat(updates.getLatestConfigurationUpdate()).isEqualTo(ZonedDateTime.parse("2026-01-01T10:00:00Z"));
        assertThat(query).contains("tenants=t1", "configurationGroups=g1", "previousSynchronization=2026-01-01T10:00:00");
    }

    @Test
    void notModifiedAndRejectedKeysGiveNoUpdateWhileOtherStatusesFail() {
        status = 304;
        // 304 and 401 both complete empty, so blockOptional is empty, while 500 makes block throw
        // IllegalStateException; a null previous time is accepted.
        assertThat(client.getUpdates(List.of(), List.of(), List.of(), null).blockOptional()).isEmpty();
        status = 401;
        assertThat(client.getUpdates(List.of(), List.of(), List.of(), null).blockOptional()).isEmpty();
        status = 500;
        assertThatThrownBy(() -> client.getUpdates(List.of(), List.of(), List.of(), null).block())
                .isInstanceOf(IllegalStateException.class);
    }

    @Test
    void aServerThatDoesNotAnswerWithinTheReadTimeoutInMillisecondsFails() {
        status = 200;
        delay = 3000;
        // The server sleeps 3000 ms, ten times the 300 read timeout, so the read fails with
        // Netty's ReadTimeoutException at the root.
        client.setReadTimeout(300);
        client.setup();

        assertThatThrownBy(() -> client.getUpdates(List.of(), List.of(), List.of(), null).block())
                .hasRootCauseInstanceOf(ReadTimeoutException.class);
    }
}
