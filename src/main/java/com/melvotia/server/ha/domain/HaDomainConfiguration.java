/*
 * Spring configuration that turns on scheduling and builds the synchronisation beans: an
 * identification from the build version, the bound synchronisation properties, and the service
 * that combines those properties with the repository and the sync client.
 */
package com.melvotia.server.ha.domain;

import com.melvotia.server.ha.domain.synchronization.ManageSynchronizationService;
import com.melvotia.server.ha.domain.synchronization.identification.Identification;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration
@EnableScheduling
public class HaDomainConfiguration {

  @Bean
  Identification haIdentification(@Value("${git.build.version}") String buildVersion) {
    return Identification.create(buildVersion);
  }

  /**
   * Binds keys under melvotia.server.ha.synchronization, so e.g. fixed-delay maps to
   * fixedDelay.
   */
  @Bean
  @ConfigurationProperties(prefix = "melvotia.server.ha.synchronization")
  HaDomainConfigurationProperties haDomainConfigurationProperties() {
    return new HaDomainConfigurationProperties();
  }

  @Bean
  ManageSynchronizationService manageSynchronizationService(HaDomainConfigurationProperties properties,
                                                            HaConfigurationRepository haConfigurationRepository, SyncClient syncClient) {
    // The properties argument is the instance bound above, so the service sees the configured
    // delays and filters.
    return new ManageSynchronizationService(properties, haConfigurationRepository, syncClient);
  }

}
