/*
 * Starts a Spring Boot application with scheduled tasks enabled and entity scanning rooted at this
 * package, can also be deployed to a servlet container, and registers one bean that identifies the
 * artifact.
 */
package com.melvotia;

import com.melvotia.server.base.controllers.ArtifactIdentification;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
@EntityScan(basePackageClasses = { MelvoTiaHaConfigurationProvider.class })
public class MelvoTiaHaConfigurationProvider extends SpringBootServletInitializer {

    public static void main(String[] args) {
        SpringApplication.run(MelvoTiaHaConfigurationProvider.class, args);
    }

    @Bean
    public ArtifactIdentification artifactIdentification() {
        // The lambda compiles only because ArtifactIdentification has a single abstract method; it
        // always returns the same fixed string.
        return () -> "value-provider";
    }
}
