/*
 * Checks that MelvoTiaUserAgent.fromHeader tells the management UI header from the plain client
 * header, even though both start with MelvoTiaClient.
 */
package com.melvotia.server.base.domain.identification;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class MelvoTiaUserAgentTest {

    @Test
    void theManagementUiIsToldApartFromTheClient() {
        assertThat(MelvoTiaUserAgent.fromHeader("MelvoTiaClient-ManagementUi/2.1")).isEqualTo(MelvoTiaUserAgent.MANAGEMENT_UI);
        assertThat(MelvoTiaUserAgent.fromHeader("MelvoTiaClient/2.1")).isEqualTo(MelvoTiaUserAgent.CLIENT);
    }
}
