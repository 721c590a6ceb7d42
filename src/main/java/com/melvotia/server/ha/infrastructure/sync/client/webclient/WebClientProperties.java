/*
 * Holds the settings for one outgoing HTTP web client: timeouts, a required base URL,
 * identification strings, request and response logging switches, an optional proxy, and flags for
 * certificate checking and redirects. The two extract methods parse the base URL again on each
 * call and return fallback values instead of throwing, so callers must check for them. Logging
 * settings start as a non-null object, while the proxy stays null unless it is configured.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.net.URL;
import java.time.Duration;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.validation.annotation.Validated;

@Validated
@Data
@NoArgsConstructor
@Slf4j
public class WebClientProperties {

    private Duration connectTimeOut = Duration.ofSeconds(3);
    private Duration readTimeOut = Duration.ofSeconds(10);
    private Duration writeTimeOut = Duration.ofSeconds(10);

    @NotBlank
    private String baseUrl;

    private String serviceName;

    private String userAgent;

    @NestedConfigurationProperty
    private LogConfigurationProperties logging = new LogConfigurationProperties();

    private ProxyProperties proxy;

    private boolean disableCertificateCheck = false;

    private boolean followRedirect = false;

    /**
     * A null or unparseable base URL is logged at debug level and yields "unknown" rather than an
     * exception.
     */
    public String extractHostFromBaseUrl() {
        try {
            var url = new URL(getBaseUrl());
            return url.getHost();
        }
        catch (Exception ex) {
            log.debug("Host could not be extracted", ex);
            return "unknown";
        }
    }

    public int extractPortFromBaseUrl() {
        try {
            var url = new URL(getBaseUrl());
            int port = url.getPort();
            if (port != -1) {
                return port;
            }
            // If no port is specified, use default port based on protocol
            return "https".equals(url.getProtocol()) ? 443 : 80;
        }
        catch (Exception ex) {
            log.debug("Port could not be extracted", ex);
            return -1;
        }
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class LogConfigurationProperties {
        private boolean logRequests = false;
        private boolean logResponses = false;
    }

    @Data
    @Validated
    public static class ProxyProperties {
        @NotBlank
        private String hostname;
        @NotNull
        private int port;

    }

}
