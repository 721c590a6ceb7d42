/*
 * Exposes a Micrometer TimedAspect bean built on the injected MeterRegistry, so @Timed methods on
 * Spring beans record execution timers.
 */
package com.melvotia.server.base.application;

import io.micrometer.core.aop.TimedAspect;
import io.micrometer.core.instrument.MeterRegistry;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TimedConfiguration {
    @Bean
    public TimedAspect timedAspect(MeterRegistry registry) {
        return new TimedAspect(registry);
    }
}
