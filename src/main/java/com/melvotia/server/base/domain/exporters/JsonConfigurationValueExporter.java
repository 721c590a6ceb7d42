/*
 * Writes the configuration values as one pretty-printed JSON object built from
 * ExportValues.nested, so integers, numbers and booleans stay JSON numbers and booleans while
 * every other value is a string. Jackson writes straight into the caller's stream.
 */
package com.melvotia.server.base.domain.exporters;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Exports the values as one JSON object, nested along the dots of the keys.
 */
@Component
@RequiredArgsConstructor
public class JsonConfigurationValueExporter implements ConfigurationValueExporter {

    private final ObjectMapper objectMapper;

    @Override
    public ExportType getExportFormat() {
        return ExportType.JSON;
    }

    @Override
    public void export(List<ConfigurationValue<?>> configurationValues, OutputStream outputStream) {
        try {
            // The default pretty printer indents each nesting level of the dotted keys, e.g.
            // "db.url" becomes an object "db" holding "url".
            objectMapper.writerWithDefaultPrettyPrinter().writeValue(outputStream, ExportValues.nested(configurationValues));
        } catch (IOException e) {
            // The checked IOException is rethrown as the project's technical exception, with the
            // original kept as its cause.
            throw MelvoTiaTechnicalException.technicalException("Unable to export configuration values as JSON", e);
        }
    }
}
