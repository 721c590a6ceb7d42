/*
 * Calls the internal assembly endpoints and checks their JSON replies, with assemblies from the
 * inherited sample data. post sends the given body as the value filter to
 * /internal/api/assemblies/ with an API key token. The tests then check three things: the merged
 * key-value entries of the config map, a PKCS12 keystore decoded from Base64 and opened with the
 * JDK KeyStore API, and a preview of that keystore. They also check the replies for an unknown
 * assembly and for the wrong kind of assembly.
 */
package com.melvotia.server.base.controllers.internalapi;

import static org.assertj.core.api.Assertions.assertThat;

import com.melvotia.HaServerTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Key-value evaluation, keystore creation and keystore preview through the internal controllers.
 */
class InternalAssemblyControllersTest extends HaServerTest {

    /**
     * JSON pointer prefix to the assemblies of the second update of the first group. The ids below
     * are read through it.
     */
    private static final String ASSEMBLIES = "/tenants/0/configurationGroups/0/updates/1/assemblies/";
    private static final String KEYSTORE = id(ASSEMBLIES + "1/configurationAssemblyId");
    private static final String CONFIG_MAP = id(ASSEMBLIES + "2/configurationAssemblyId");
    /**
     * A value filter whose environmentId is taken from a value of assembly 0. This selects the
     * prod entries.
     */
    private static final String PROD = "{\"environmentId\":\"" + id(ASSEMBLIES + "0/configurationNodes/0/configurationValues/1/environmentId") + "\"}";

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void evaluatesTheConfigMapFromItsOwnAndTheReferencedValues() throws Exception {
        JsonNode entries = mapper.readTree(post(CONFIG_MAP + "/key-value/evaluate", PROD).getBody());

        // Entries come back sorted by key. app.greeting is set on the config map itself, so it is
        // marked as a local value. db.url comes from the app group.
        assertThat(entries.findValuesAsText("key")).containsExactly("app.greeting", "db.url", "log.level", "pool.size");
        assertThat(entries.get(0).get("value").asText()).isEqualTo("Hello from the config map");
        assertThat(entries.get(0).get("localValue").asBoolean()).isTrue();
        assertThat(entries.get(1).get("value").asText()).isEqualTo("jdbc:postgresql://prod-db/shop");
        assertThat(entries.get(1).get("configurationGroupKey").asText()).isEqualTo("app");
    }

    @Test
    void createsAKeystoreThatHoldsTheCertificateAndThePrivateKey() throws Exception {
        JsonNode created = mapper.readTree(post(KEYSTORE + "/keystore", "{}").getBody());

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The reply carries the keystore as Base64. It must open as PKCS12 with the password
        // changeit.
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(created.get("keystore").asText())), "changeit".toCharArray());
        assertThat(Collections.list(keyStore.aliases())).containsExactlyInAnyOrder("server", "ca");
        assertThat(keyStore.getKey("server", "changeit".toCharArray())).isInstanceOf(PrivateKey.class);
        assertThat(((X509Certificate) keyStore.getCertificate("server")).getSubjectX500Principal().getName()).contains("CN=app.example.local");
        // The chain holds two certificates, the server certificate followed by the CA. sha256 is
        // hex, so 256 bits give 64 characters.
        assertThat(keyStore.getCertificateChain("server")).hasSize(2);
        assertThat(created.get("sha256").asText()).hasSize(64);
    }

    @Test
    void previewsTheKeystoreContent() throws Exception {
        JsonNode preview = mapper.readTree(post(KEYSTORE + "/keystore/preview", "{}").getBody());

        // The preview lists the private key with its certificates under privateKeyDetails. The
        // separate CA entry is listed under certificateDetails.
        assertThat(preview.get("keystoreType").asText()).isEqualTo("PKCS12");
        JsonNode privateKey = preview.get("privateKeyDetails").get(0);
        assertThat(privateKey.get("alias").asText()).isEqualTo("server");
        assertThat(privateKey.get("algorithm").asText()).isEqualTo("RSA");
        assertThat(privateKey.get("bitLength").asInt()).isEqualTo(2048);
        JsonNode certificate = privateKey.get("certificates").get(0);
        assertThat(certificate.get("subject").asText()).isEqualTo("O=MelvoTia Dev, CN=app.example.local");
        assertThat(certificate.get("issuer").asText()).isEqualTo("O=MelvoTia Dev, CN=MelvoTia Dev CA");
        assertThat(certificate.get("validityNotAfter").asText()).startsWith("2126-");
        assertThat(preview.get("certificateDetails").findValuesAsText("alias")).containsExactly("ca");
    }

    @Test
    void unknownOrUnsuitableAssembliesAreAnsweredWithProblems() {
        // An unknown assembly id gives 404. Asking a config map for a keystore preview gives 500,
        // with a message that names the expected kind of assembly, and so does the reverse call.
        assertProblem(post("00000000-0000-0000-0000-000000000001/keystore", "{}"), 404, "CONFIGURATION_ASSEMBLY_NOT_FOUND");
        ResponseEntity<String> notAKeystore = post(CONFIG_MAP + "/keystore/preview", "{}");
        assertThat(notAKeystore.getStatusCode().value()).isEqualTo(500);
        assertThat(notAKeystore.getBody()).contains("Service can only be called for Keystore Assemblies");
        assertThat(post(KEYSTORE + "/key-value/evaluate", "{}").getBody()).contains("Service can only be called for Key/Value Assemblies");
    }

    /**
     * path is relative to the internal assemblies base. valueFilter is sent as the JSON body.
     */
    private ResponseEntity<String> post(String path, String valueFilter) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return exchange(HttpMethod.POST, "/internal/api/assemblies/" + path, apiKeyToken(), valueFilter, headers);
    }
}
