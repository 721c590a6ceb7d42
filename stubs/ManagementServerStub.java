// Stand-in for the MelvoTia management server, for running the HA server on one machine. It is not
// the management server: it serves GET /internal/synchronization from a JSON data file in the shape
// the HA server reads (SynchronizationTo), and mints the JWTs the management server would issue,
// signed with the development key pair in stubs/. Run it with the project's classpath (Jackson, jjwt),
// see README.
//
// Serve: no arguments. Settings (system properties): stub.port (8090), stub.apiKey (dev-sync-key),
// stub.data (stubs/management-data.json). The data file is read on every request.
// Mint (prints the token): mint api-key <tenantId> [groupIds|-] [environmentIds|-] [apiKeyId]
//                          mint authorities <subject> <authority,...>
//                          mint user <subject>
// Lists are comma separated; "-" or nothing means all. stub.privateKey (stubs/dev-jwt-private-key.pem).

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.Jwts;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ManagementServerStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void main(String[] args) throws Exception {
        if (args.length > 1 && "mint".equals(args[0])) {
            System.out.println(mint(args));
            return;
        }
        int port = Integer.getInteger("stub.port", 8090);
        String apiKey = System.getProperty("stub.apiKey", "dev-sync-key");
        File data = new File(System.getProperty("stub.data", "stubs/management-data.json"));

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/internal/synchronization", exchange -> {
            try {
                handle(exchange, apiKey, data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, null);
            }
        });
        server.start();
        System.out.println("Management server stand-in on http://localhost:" + port + " serving " + data);
    }

    private static void handle(HttpExchange exchange, String apiKey, File data) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, null);
            return;
        }
        if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, null);
            return;
        }
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonNode synchronization = MAPPER.readTree(data);

        // previousSynchronization is a UTC date time without offset; nothing newer gives 304
        String previous = first(query.get("previousSynchronization"));
        if (previous != null && !previous.isBlank()) {
            var latest = OffsetDateTime.parse(synchronization.path("latestConfigurationUpdate").asText()).toInstant();
            if (!latest.isAfter(LocalDateTime.parse(previous).toInstant(ZoneOffset.UTC))) {
                send(exchange, 304, null);
                return;
            }
        }

        List<String> tenants = query.getOrDefault("tenants", List.of());
        List<String> groups = query.getOrDefault("configurationGroups", List.of());
        List<String> environments = query.getOrDefault("environments", List.of());
        removeIf(synchronization.path("tenants"), t -> !matches(tenants, t.path("tenantKey")));
        for (JsonNode tenant : synchronization.path("tenants")) {
            removeIf(tenant.path("configurationGroups"), g -> !matches(groups, g.path("configurationGroupKey")));
            for (JsonNode value : tenant.findValues("configurationValues")) {
                // values without an environment hold for every environment and always pass
                removeIf(value, v -> v.hasNonNull("environmentKey") && !matches(environments, v.path("environmentKey")));
            }
        }
        send(exchange, 200, MAPPER.writeValueAsBytes(synchronization));
    }

    private static String mint(String[] args) throws Exception {
        var jwt = Jwts.builder()
                .issuedAt(new Date())
                .expiration(Date.from(Instant.now().plus(Duration.ofDays(1))))
                .signWith(privateKey(Path.of(System.getProperty("stub.privateKey", "stubs/dev-jwt-private-key.pem"))));
        switch (args[1]) {
            case "api-key" -> {
                String apiKeyId = args.length > 5 ? args[5] : UUID.randomUUID().toString();
                jwt.subject("api-key-" + apiKeyId).claim("type", "API_KEY").claim("apiTokenId", apiKeyId).claim("tenantId", args[2])
                        .claim("configurationGroupIds", list(args, 3)).claim("environmentIds", list(args, 4));
            }
            case "authorities" -> jwt.subject(args[2]).claim("type", "AUTHORITIES").claim("authorities", list(args, 3));
            case "user" -> jwt.subject(args[2]).claim("type", "USER");
            default -> throw new IllegalArgumentException("Unknown token kind " + args[1]);
        }
        return jwt.compact();
    }

    private static List<String> list(String[] args, int index) {
        return args.length <= index || "-".equals(args[index]) ? List.of() : List.of(args[index].split(","));
    }

    private static PrivateKey privateKey(Path pem) throws Exception {
        String base64 = Files.readString(pem).replaceAll("-----(BEGIN|END) PRIVATE KEY-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    private static boolean matches(List<String> filter, JsonNode key) {
        return filter.isEmpty() || filter.contains(key.asText());
    }

    private static void removeIf(JsonNode array, java.util.function.Predicate<JsonNode> condition) {
        if (array instanceof ArrayNode) {
            for (Iterator<JsonNode> it = array.iterator(); it.hasNext(); ) {
                if (condition.test(it.next())) {
                    it.remove();
                }
            }
        }
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                List<String> values = query.computeIfAbsent(decode(parts[0]), k -> new ArrayList<>());
                // a parameter without a value, as "tenants" for an empty filter, filters nothing
                if (parts.length > 1 && !parts[1].isEmpty()) {
                    values.add(decode(parts[1]));
                }
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
