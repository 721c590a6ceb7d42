/*
 * Spring configuration that publishes a shared YAML-to-properties converter as a bean, so other
 * components can have it injected.
 */
package com.melvotia.server.base.domain.conf;

import com.melvotia.shared.converter.YamlToPropertiesConverter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MelvoTiaBaseDomainConfig {

    @Bean
    public YamlToPropertiesConverter yamlToPropertiesConverter() {
        return new YamlToPropertiesConverter();
    }
}
