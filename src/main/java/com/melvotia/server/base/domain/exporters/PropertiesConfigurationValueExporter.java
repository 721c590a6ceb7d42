/*
 * Writes the values as Java properties: Properties.store escapes each key and value, the stored
 * text is split into lines, the comment lines are dropped, and the remaining lines are sorted,
 * joined with "\n" and written as UTF-8 bytes. Values whose text is null are left out.
 */
package com.melvotia.server.base.domain.exporters;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

/**
 * Exports the values as Java properties in UTF-8, one escaped "key=value" line per value, the lines
 * sorted.
 */
@Component
public class PropertiesConfigurationValueExporter implements ConfigurationValueExporter {

    @Override
    public ExportType getExportFormat() {
        return ExportType.PROPERTIES;
    }

    @Override
    public void export(List<ConfigurationValue<?>> configurationValues, OutputStream outputStream) {
        Properties properties = new Properties();
        // Properties rejects null values, so those values are filtered out first; when two values
        // share a key, the later one replaces the earlier.
        configurationValues.stream().filter(value -> value.getValue() != null)
                .forEach(value -> properties.setProperty(value.getConfigurationNodeKey().getKey(), value.getValue()));
        try {
            // store escapes each entry onto one line; the date comment it writes first is dropped
            StringWriter writer = new StringWriter();
            properties.store(writer, null);
            // Whole escaped lines are sorted, so "a.b=1" comes before "a=2" because '.' sorts
            // before '='. With no values only the comment line is stored, so the output is a
            // single "\n".
            String lines = Stream.of(writer.toString().split("\\R"))
                    .filter(line -> !line.startsWith("#"))
                    .sorted()
                    .collect(Collectors.joining("\n", "", "\n"));
            // The bytes go to the caller's stream, which is not closed here.
            outputStream.write(lines.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The checked IOException becomes the project's technical exception, with the cause
            // kept.
            throw MelvoTiaTechnicalException.technicalException("Unable to export configuration values as properties", e);
        }
    }
}
