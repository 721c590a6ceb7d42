package com.melvotia;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "melvotia.server.security.configurationvalue.encryption.secret=MDEyMzQ1Njc4OWFiY2RlZg==")
class MelvoTiaHaConfigurationProviderTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void startsAndAnswersHealth() {
        assertThat(restTemplate.getForObject("/actuator/health", String.class)).contains("InMemoryRepositoryHealth");
    }
}
