/*
 * Spring configuration that adds the defaults from a classpath properties file to the application
 * environment, with no beans of its own.
 */
package com.melvotia.server.base;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource("classpath:/melvotia-server-base-controller-default.properties")
public class BaseControllerConfiguration {
}
