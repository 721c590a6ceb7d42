/*
 * Starts the whole server and checks that its health report shows the in-memory repository as up,
 * holding the one revoked API key of the sample data.
 */
package com.melvotia;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class MelvoTiaHaConfigurationProviderTest extends HaServerTest {

    @Test
    void startsAndReportsTheSynchronizedRepository() {
        // These are substring checks on the raw health JSON, so the fields must appear in exactly
        // this compact form.
        assertThat(restTemplate.getForObject("/actuator/health", String.class))
                .contains("\"InMemoryRepositoryHealth\":{\"status\":\"UP\"", "\"revoked-api-keys\":1");
    }
}
