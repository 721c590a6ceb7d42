/*
 * Holds the Spring-bound settings for configuration value versions: one nested object says whether
 * version qualifiers are stripped and which qualifier strings count. By default nothing is
 * stripped and the list is the one from ComparableVersion.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.shared.model.ComparableVersion;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Bound from properties under "melvotia.server.configurationvalue". The builder default keeps
 * version non-null when nothing is configured.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Configuration
@ConfigurationProperties(prefix = "melvotia.server.configurationvalue")
public class ConfigurationValueConfigurationProperties {

    @Builder.Default
    private ConfigurationValueVersionConfiguration version = ConfigurationValueVersionConfiguration.builder()
            .build();

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ConfigurationValueVersionConfiguration {

        @Builder.Default
        private boolean stripQualifiers = false;

        @Builder.Default
        private List<String> strippedQualifiers = ComparableVersion.QUALIFIERS;
    }

}
