/*
 * Registers three Spring Converter beans, each turning a String into one of the DTO enum types by
 * passing it to that enum's fromValue method.
 */
package org.openapitools.configuration;

import com.melvotia.server.base.controllers.external.model.AssemblyTypeDto;
import com.melvotia.server.base.controllers.external.model.ConfigurationValueTypeDto;
import com.melvotia.server.base.controllers.external.model.TemplateEngineDto;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.converter.Converter;

/**
 * Fully qualified configuration and bean names keep these beans from clashing with other beans
 * that would otherwise share a default name, such as another assemblyTypeConverter.
 */
@Configuration(value = "org.openapitools.configuration.enumConverterConfiguration")
public class EnumConverterConfiguration {

    @Bean(name = "org.openapitools.configuration.EnumConverterConfiguration.assemblyTypeConverter")
    Converter<String, AssemblyTypeDto> assemblyTypeConverter() {
        // Because it is an anonymous class, the converter keeps String and AssemblyTypeDto as
        // generic interface arguments that reflection can still read at runtime.
        return new Converter<String, AssemblyTypeDto>() {
            @Override
            public AssemblyTypeDto convert(String source) {
                // Whatever fromValue does with null or unmatched text is exactly what callers of
                // this converter get.
                return AssemblyTypeDto.fromValue(source);
            }
        };
    }

    @Bean(name = "org.openapitools.configuration.EnumConverterConfiguration.configurationValueTypeConverter")
    Converter<String, ConfigurationValueTypeDto> configurationValueTypeConverter() {
        return new Converter<String, ConfigurationValueTypeDto>() {
            @Override
            public ConfigurationValueTypeDto convert(String source) {
                return ConfigurationValueTypeDto.fromValue(source);
            }
        };
    }

    @Bean(name = "org.openapitools.configuration.EnumConverterConfiguration.templateEngineConverter")
    Converter<String, TemplateEngineDto> templateEngineConverter() {
        return new Converter<String, TemplateEngineDto>() {
            @Override
            public TemplateEngineDto convert(String source) {
                // The same holds here: the outcome for null or unmatched text is decided by
                // TemplateEngineDto.fromValue.
                return TemplateEngineDto.fromValue(source);
            }
        };
    }

}
