/*
 * Writes the values as one YAML document through a dumper from YamlProvider, using the same nested
 * maps as the JSON export, so integers, numbers and booleans keep their types.
 */
package com.melvotia.server.base.domain.exporters;

import com.melvotia.server.base.domain.conf.YamlProvider;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Exports the values as a YAML document, nested along the dots of the keys.
 */
@Component
@RequiredArgsConstructor
public class YamlConfigurationValueExporter implements ConfigurationValueExporter {

    private final YamlProvider yamlProvider;

    @Override
    public ExportType getExportFormat() {
        return ExportType.YAML;
    }

    @Override
    public void export(List<ConfigurationValue<?>> configurationValues, OutputStream outputStream) {
        // Each export asks the provider for a fresh dumper, and the text is encoded as UTF-8
        // through a writer wrapped around the caller's stream.
        yamlProvider.createYamlDumper().dump(ExportValues.nested(configurationValues), new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
    }
}
