/*
 * Sends HTTP requests with an API key token to the v1 and external controllers and checks the
 * bodies, headers and problem codes they return. post sets a JSON content type and the Accept
 * header, so the Accept header chooses the export format. multipart sends form parts for template
 * replacement. Several tests reuse the APP_PROD request body. The expected values depend on the
 * environment: prod values such as prod-db and pool size 50 appear only when prod is requested,
 * and without it db.url points at localhost and pool.size is 10.
 */
package com.melvotia.server.base.controllers;

import static org.assertj.core.api.Assertions.assertThat;

import com.melvotia.HaServerTest;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The export, replacement and assembly jobs through the v1 and external controllers.
 */
class ConfigurationControllersTest extends HaServerTest {

    /**
     * Path prefix for the v1 public API.
     */
    private static final String V1 = "/public/api/v1/";
    /**
     * Selects group app in environment prod. Used as both a JSON body and a multipart part.
     */
    private static final String APP_PROD = "{\"configurationGroupKeys\":[\"app\"],\"environmentKey\":\"prod\"}";

    @Test
    void exportsInTheFormatTheAcceptHeaderNames() {
        // metadata+json returns objects with key, value and environment. Plain application/json
        // returns the values nested and pretty-printed, as the spaced "size" : 50 shows.
        assertThat(post(V1 + "configurations", "application/metadata+json", APP_PROD).getBody())
                .startsWith("[{\"key\":\"app.greeting\"").contains("\"value\":\"jdbc:postgresql://prod-db/shop\"", "\"environment\":\"prod\"");
        assertThat(post(V1 + "configurations", "application/json", APP_PROD).getBody()).contains("\"size\" : 50", "\"enabled\" : true");
        assertThat(post(V1 + "configurations", "text/csv", APP_PROD).getBody()).startsWith("key,value,type\r\napp.greeting,Hello,STRING\r\n");
        // The properties format escapes colons in values, so jdbc:postgresql: becomes
        // jdbc\:postgresql\:.
        assertThat(post(V1 + "configurations", "text/x-java-properties", APP_PROD).getBody()).contains("db.url=jdbc\\:postgresql\\://prod-db/shop\n");
        assertThat(post(V1 + "configurations", "application/yaml", APP_PROD).getBody()).contains("db:\n  password: s3cret\n");
        // text/plain produces INI-style output, where the pool.size key becomes a [pool] section.
        assertThat(post(V1 + "configurations", "text/plain", APP_PROD).getBody()).contains("[pool]\nsize=50\n");

        ResponseEntity<String> download = post(V1 + "configurations?download=true", "text/csv", APP_PROD);
        // download=true adds an attachment header. Its file name is built from the group, the
        // environment and the format's extension: app, prod and csv give export_app_prod.csv.
        assertThat(download.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION)).isEqualTo("attachment; filename=\"export_app_prod.csv\"");
        assertThat(post("/external/configurations", "application/json", APP_PROD).getBody()).startsWith("[{\"key\":\"app.greeting\"");
        assertThat(post("/external/configurations", "text/x-java-properties", APP_PROD).getBody()).contains("pool.size=50");
    }

    @Test
    void requestSelectsVersionContextAndKeys() {
        // Each request changes one selector: context beta changes the greeting, versionNumber 1
        // gives db-v1, and LATEST_RELEASED gives the version 1 greeting.
        assertThat(properties("{\"configurationGroupKeys\":[\"app\"]}")).contains("db.url=jdbc\\:postgresql\\://localhost/shop", "app.greeting=Hello\n");
        assertThat(properties("{\"configurationGroupKeys\":[\"app\"],\"context\":\"beta\"}")).contains("app.greeting=Hello, beta testers");
        assertThat(properties("{\"configurations\":[{\"configurationGroupKey\":\"app\",\"versionNumber\":1}]}")).contains("db.url=jdbc\\:postgresql\\://db-v1/shop");
        assertThat(properties("{\"configurations\":[{\"configurationGroupKey\":\"app\",\"selectionMode\":\"LATEST_RELEASED\"}]}")).contains("Hello from version 1");
        // In Java the text db\\\\..* becomes the JSON string db\\..*, which decodes to the regex
        // db\..*. That regex keeps only db.url, so the output is exactly one line.
        assertThat(properties("{\"configurationGroupKeys\":[\"app\"],\"keyRegex\":\"db\\\\..*\"}")).isEqualTo("db.url=jdbc\\:postgresql\\://localhost/shop\n");
        // A groupId entry for the app group added next to the certificates key returns values from
        // both groups.
        assertThat(properties("{\"configurationGroupKeys\":[\"certificates\"],\"configurations\":[{\"groupId\":\"" + id("/tenants/0/configurationGroups/0/configurationGroupId") + "\"}]}"))
                .contains("db.url=", "ca=-----BEGIN");
    }

    @Test
    void failedRequestsAreAnsweredWithProblems() {
        // An empty request fails validation with 400. An unknown group gives 404. A token limited
        // to the certificates group gets 403 for app.
        assertProblem(post(V1 + "configurations", "application/json", "{}"), 400, "REQUEST_VALIDATION");
        assertProblem(post(V1 + "configurations", "application/json", "{\"configurationGroupKeys\":[\"unknown\"]}"), 404,
                "VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_SELECTOR");
        String certificatesOnly = apiKeyToken(UUID.randomUUID().toString(), List.of(id("/tenants/0/configurationGroups/1/configurationGroupId")), List.of());
        assertProblem(exchange(HttpMethod.POST, "/external/configurations", certificatesOnly, APP_PROD, json("application/json")), 403,
                "SECURITY_MISSING_DATA_PRIVILEGE");
    }

    @Test
    void replacesTheVariablesOfAnUploadedTemplate() {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        parts.add("configuration", new HttpEntity<>(APP_PROD, json("application/json")));
        // ByteArrayResource has no file name of its own. The override gives the part one, so it is
        // sent as a file, and it also sets the reply name replaced_app.conf.
        parts.add("template", new HttpEntity<>(new ByteArrayResource("url=${db.url} env=${melvotia.request.environmentKey} x=${x}".getBytes()) {
            @Override
            public String getFilename() {
                return "app.conf";
            }
        }, json("text/plain")));

        ResponseEntity<String> replaced = multipart(V1 + "configurations/replace", parts);
        // db.url comes from the configuration and the environment key comes from the request. ${x}
        // has no value and stays as written.
        assertThat(replaced.getBody()).isEqualTo("url=jdbc:postgresql://prod-db/shop env=prod x=${x}");
        assertThat(replaced.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION)).isEqualTo("attachment; filename=\"replaced_app.conf\"");

        // The same parts are sent again with failOnMissing added, so the undefined ${x} now gives
        // 400.
        parts.add("failOnMissing", new HttpEntity<>("true", json("application/json")));
        assertProblem(multipart("/external/configurations/replace?templateEngine=SIMPLE", parts), 400, "TEMPLATE_NO_VARIABLE_DEFINED");
    }

    @Test
    void replacesTheVariablesOfATemplateString() {
        String template = "{{db.url}} {{pool.size}} {{missing}}";
        // In Handlebars a missing variable renders as empty text unless failOnMissing is true. The
        // unclosed #if block is reported as TEMPLATE_INVALID.
        assertThat(replaceString("HANDLEBARS", template, "false").getBody()).isEqualTo("jdbc:postgresql://localhost/shop 10 ");
        assertProblem(replaceString("HANDLEBARS", template, "true"), 400, "TEMPLATE_NO_VARIABLE_DEFINED");
        assertProblem(replaceString("HANDLEBARS", "{{#if db.url}}open", "false"), 400, "TEMPLATE_INVALID");
        assertThat(replaceString("SIMPLE", "${app.greeting}, ${x}", "false").getBody()).isEqualTo("Hello, ${x}");

        MultiValueMap<String, Object> withNullVariable = new LinkedMultiValueMap<>();
        withNullVariable.add("configuration", "{\"configurationGroupKeys\":[\"app\"]}");
        withNullVariable.add("template", "x={{x}} {{db.url}}");
        // The variable x is passed as JSON null and renders as empty text. No failOnMissing part
        // is sent.
        withNullVariable.add("variables", "{\"x\":null}");
        assertThat(multipart("/external/configurations/replaceWithString", withNullVariable).getBody()).isEqualTo("x= jdbc:postgresql://localhost/shop");
    }

    @Test
    void deliversAssembliesWithTheirValuesButRefusesAnUnlicensedOsConnector() {
        String assemblies = post(V1 + "assemblies", "application/json", "{\"configurationGroupKeys\":[\"app\"]}").getBody();
        // Without a filter the response holds the DEFAULT keystore assembly and the config map.
        // The assemblyFilter keeps only the K8S_CONFIGMAP_KEY_VALUE one.
        assertThat(assemblies).contains("\"type\":\"DEFAULT\"", "\"name\":\"server-keystore\"", "\"name\":\"shop-config\"", "\"key\":\"data.entries.log.level\"");
        assertThat(post("/external/assemblies", "application/json", "{\"configurationGroupKeys\":[\"app\"],\"assemblyFilter\":[\"K8S_CONFIGMAP_KEY_VALUE\"]}").getBody())
                .contains("shop-config").doesNotContain("DEFAULT");

        HttpHeaders osConnector = json("application/json");
        // The same request, sent with this X-User-Agent value, is refused with a license problem.
        osConnector.add("X-User-Agent", "MelvoTiaOsConnector/1.0 (Linux)");
        assertProblem(exchange(HttpMethod.POST, V1 + "assemblies", apiKeyToken(), "{\"configurationGroupKeys\":[\"app\"]}", osConnector), 403,
                "LICENSE_OS_CONNECTOR_NOT_LICENSED");
    }

    /**
     * Every part is a plain string, and the engine goes in the query string.
     */
    private ResponseEntity<String> replaceString(String engine, String template, String failOnMissing) {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        parts.add("configuration", "{\"configurationGroupKeys\":[\"app\"]}");
        parts.add("template", template);
        parts.add("failOnMissing", failOnMissing);
        return multipart(V1 + "configurations/replaceWithString?templateEngine=" + engine, parts);
    }

    private ResponseEntity<String> multipart(String path, MultiValueMap<String, Object> parts) {
        // The headers carry a multipart/form-data content type. json only sets the content type it
        // is given.
        return exchange(HttpMethod.POST, path, apiKeyToken(), parts, json(MediaType.MULTIPART_FORM_DATA_VALUE));
    }

    private String properties(String request) {
        return post(V1 + "configurations", "text/x-java-properties", request).getBody();
    }

    private ResponseEntity<String> post(String path, String accept, String body) {
        HttpHeaders headers = json("application/json");
        headers.set(HttpHeaders.ACCEPT, accept);
        return exchange(HttpMethod.POST, path, apiKeyToken(), body, headers);
    }

    /**
     * Despite its name, json returns headers with any given content type. MediaType.parseMediaType
     * throws on text it cannot parse.
     */
    private static HttpHeaders json(String contentType) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.parseMediaType(contentType));
        return headers;
    }
}
