/*
 * Base for full-server tests. A static block loads stubs/management-data.json, generates an RSA
 * key pair and starts a local HTTP server that answers the synchronization path with that file.
 * The dynamic properties point the server at it and give it the public key. Before each test the
 * base waits until the repository records a change. Subclasses sign tokens with the helpers, call
 * endpoints through exchange and check error responses with assertProblem.
 */
package com.melvotia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.melvotia.server.ha.domain.synchronization.InMemoryHaRepository;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.Jwts;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.actuate.observability.AutoConfigureObservability;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The whole server, synchronized from a management server played by the test with the sample data
 * of stubs/, and accepting tokens signed with a key pair of the test.
 */
@AutoConfigureObservability
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "melvotia.server.security.configurationvalue.encryption.secret=MDLvPcS7Lhv6ZTFgE7GzHw==")
public abstract class HaServerTest {

    /**
     * The parsed sample data, from which tests read ids by JSON pointer.
     */
    protected static final JsonNode DATA;
    protected static final String TENANT_ID;
    protected static final String REVOKED_API_KEY_ID;
    private static final KeyPair KEY_PAIR;
    private static HttpServer managementServer;

    static {
        try {
            byte[] data = Files.readAllBytes(Path.of("stubs/management-data.json"));
            DATA = new ObjectMapper().readTree(data);
            // The tenant of the first update of the first group of the first tenant; every API key
            // token carries it.
            TENANT_ID = DATA.at("/tenants/0/configurationGroups/0/updates/0/tenantId").asText();
            REVOKED_API_KEY_ID = DATA.at("/tenants/0/revokedApiKeys/0/apiKeyId").asText();
            // Created once when the class loads and shared by all subclasses; the server receives
            // its public half through a property.
            KEY_PAIR = keyPair();
            // Port 0 lets the system pick a free port, which is read back later through
            // getAddress; a backlog of 0 uses the system default.
            managementServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            // Contexts match by path prefix, so every request under this path, whatever its
            // method, receives the whole file.
            managementServer.createContext("/internal/synchronization", exchange -> {
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // Passing the byte count sends the response with a fixed length, which must match
                // what is written next.
                exchange.sendResponseHeaders(200, data.length);
                exchange.getResponseBody().write(data);
                exchange.close();
            });
            managementServer.start();
        } catch (IOException e) {
            // A static initializer cannot throw checked exceptions, so a missing file or a failed
            // server start fails class initialization instead.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    protected TestRestTemplate restTemplate;

    @Autowired
    private InMemoryHaRepository repository;

    @DynamicPropertySource
    static void serverSettings(DynamicPropertyRegistry registry) {
        // The supplier is read when the context is built; by then the static block has started the
        // server, so the port is known.
        registry.add("melvotia.server.ha.synchronization.host", () -> "http://localhost:" + managementServer.getAddress().getPort());
        // For an RSA key, getEncoded gives the X.509 form, sent here as standard base64.
        registry.add("melvotia.server.security.auth.api-key.public-key", () -> Base64.getEncoder().encodeToString(KEY_PAIR.getPublic().getEncoded()));
    }

    @BeforeEach
    void awaitSynchronization() {
        // Synchronization runs in the background; if no change is recorded within 10 seconds,
        // Awaitility fails the test with a timeout.
        await().atMost(Duration.ofSeconds(10)).until(() -> repository.getLastChange() != null);
    }

    /**
     * An id of the sample data, e.g. "/tenants/0/configurationGroups/0/configurationGroupId".
     */
    protected static String id(String pointer) {
        // A pointer that matches nothing gives a missing node, whose text is empty.
        return DATA.at(pointer).asText();
    }

    protected static String apiKeyToken(String apiKeyId, List<String> groupIds, List<String> environmentIds) {
        // Map.of rejects null values, so the id and both lists must be non-null.
        return sign(Map.of("type", "API_KEY", "apiTokenId", apiKeyId, "tenantId", TENANT_ID,
                "configurationGroupIds", groupIds, "environmentIds", environmentIds), KEY_PAIR);
    }

    protected static String apiKeyToken() {
        // A fresh random key id with empty group and environment lists.
        return apiKeyToken(UUID.randomUUID().toString(), List.of(), List.of());
    }

    protected static String authoritiesToken(String... authorities) {
        // The given names become the authorities claim as a list.
        return sign(Map.of("type", "AUTHORITIES", "authorities", List.of(authorities)), KEY_PAIR);
    }

    protected static String userToken() {
        return sign(Map.of("type", "USER"), KEY_PAIR);
    }

    /**
     * Each token gets a random subject and expires 60 seconds after signing. jjwt picks the RSA
     * signature algorithm from the private key, and a pair other than KEY_PAIR yields tokens that
     * the configured public key does not verify.
     */
    protected static String sign(Map<String, ?> claims, KeyPair keyPair) {
        return Jwts.builder().subject("test-" + UUID.randomUUID()).claims(claims)
                .expiration(new Date(System.currentTimeMillis() + 60_000)).signWith(keyPair.getPrivate()).compact();
    }

    protected static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // 2048-bit RSA keys.
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The body check is a substring match on compact JSON, so "problemCode": "X" with a space
     * after the colon would not match.
     */
    protected static void assertProblem(ResponseEntity<String> response, int status, String problemCode) {
        assertThat(response.getStatusCode().value()).isEqualTo(status);
        // hasToString compares the whole media type text, so an added parameter such as a charset
        // would fail the check.
        assertThat(response.getHeaders().getContentType()).hasToString("application/problem+json");
        assertThat(response.getBody()).contains("\"problemCode\":\"" + problemCode + "\"");
    }

    protected ResponseEntity<String> exchange(HttpMethod method, String path, String token, Object body, HttpHeaders headers) {
        // The caller's headers are copied, so setBearerAuth does not change them; a null token
        // sends no Authorization header.
        HttpHeaders all = new HttpHeaders();
        all.addAll(headers);
        if (token != null) {
            all.setBearerAuth(token);
        }
        // The body is read as a String, so error responses can also be inspected as text.
        return restTemplate.exchange(path, method, new HttpEntity<>(body, all), String.class);
    }
}
