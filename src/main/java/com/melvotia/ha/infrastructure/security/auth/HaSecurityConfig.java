package com.melvotia.ha.infrastructure.security.auth;

import com.melvotia.base.infrastructure.security.auth.jwt.JwtAuthenticationFilter;
import com.melvotia.ha.infrastructure.security.auth.jwt.HaJwtAuthenticationProvider;
import com.melvotia.server.base.domain.exception.ExceptionToProblemMapper;
import com.melvotia.server.ha.domain.actuator.InMemoryReportEndpoint;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.actuate.autoconfigure.security.servlet.EndpointRequest;
import org.springframework.boot.actuate.health.HealthEndpoint;
import org.springframework.boot.actuate.info.InfoEndpoint;
import org.springframework.boot.actuate.metrics.export.prometheus.PrometheusScrapeEndpoint;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

@Configuration(proxyBeanMethods = false)
public class HaSecurityConfig {

    @Bean
    public SecurityFilterChain haSecurityFilterChain(HttpSecurity httpSecurity,
                                                     HaJwtAuthenticationProvider haJwtAuthenticationProvider,
                                                     ExceptionToProblemMapper exceptionToProblemMapper,
                                                     ObjectMapper objectMapper) throws Exception {

        // Taken from HttpSecurity's shared objects so the manager built here is the one this chain
        // uses; build() may be called only once on a builder.
        final AuthenticationManagerBuilder authenticationManagerBuilder = httpSecurity.getSharedObject(AuthenticationManagerBuilder.class);

        AuthenticationManager authenticationManager = authenticationManagerBuilder.authenticationProvider(haJwtAuthenticationProvider)
                .build();

        // This same instance is also the authentication entry point below, so failed token checks
        // and missing tokens are answered with the same Problem JSON mapping.
        JwtAuthenticationFilter filter = new JwtAuthenticationFilter(authenticationManager, exceptionToProblemMapper, objectMapper);

        // STATELESS stops Spring Security from creating HTTP sessions, so every request must carry
        // its own token; CSRF, basic and form login are switched off.
        return httpSecurity.sessionManagement(sessionManagement -> sessionManagement.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .csrf(csrf -> csrf.disable())
                .httpBasic(httpBasic -> httpBasic.disable())
                .formLogin(formLogin -> formLogin.disable())
                .headers(headers -> headers
                        .frameOptions(frameOptions ->
                                frameOptions.sameOrigin())
                        .cacheControl(cacheControl ->
                                cacheControl.disable()))
                .authorizeHttpRequests(requests -> requests
                        .requestMatchers(EndpointRequest.to(InfoEndpoint.class, HealthEndpoint.class, PrometheusScrapeEndpoint.class, InMemoryReportEndpoint.class)).permitAll()
                        .requestMatchers("/actuator/health/**").permitAll()
                        .requestMatchers(
                                "/.well-known/**",
                                "/favicon*")
                        .permitAll()
                        .anyRequest().authenticated()
                )
                .authenticationManager(authenticationManager)
                // requests without token that need one are answered by the filter as Problem JSON
                .exceptionHandling(exceptionHandling -> exceptionHandling.authenticationEntryPoint(filter))
                .addFilterBefore(filter, BasicAuthenticationFilter.class)
                .build();
    }
}
