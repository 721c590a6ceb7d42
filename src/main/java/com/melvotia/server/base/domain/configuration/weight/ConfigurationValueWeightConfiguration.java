package com.melvotia.server.base.domain.configuration.weight;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Weights are bound from melvotia.server.configurationvalue.weights; each power of ten lets
 * one more specific dimension outrank all lower ones combined.
 */
@Configuration
@ConfigurationProperties(prefix = "melvotia.server.configurationvalue.weights")
@Data
public class ConfigurationValueWeightConfiguration {

    private int environment = 100000;
    private int context = 10000;
    private int date = 1000;
    private int version = 100;
    private int configurationGroup = 1;


}
