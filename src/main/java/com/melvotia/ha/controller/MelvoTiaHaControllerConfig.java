/*
 * Spring configuration that adds default controller settings from a properties file to the
 * environment and turns on annotation-driven caching.
 */
package com.melvotia.ha.controller;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource(value = { "melvotia-ha-controllers-default-config.properties" })
@EnableCaching
public class MelvoTiaHaControllerConfig {
}
