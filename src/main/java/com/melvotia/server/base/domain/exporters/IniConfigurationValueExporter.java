package com.melvotia.server.base.domain.exporters;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Component;

/**
 * Exports the values as INI: the part of a key before its last dot names the section, e.g.
 * "db.url=x" gives "[db]" with "url=x"; keys without a dot come first, outside any section. Line
 * breaks in values are written as "\n".
 */
@Component
public class IniConfigurationValueExporter implements ConfigurationValueExporter {

    @Override
    public ExportType getExportFormat() {
        return ExportType.INI;
    }

    @Override
    public void export(List<ConfigurationValue<?>> configurationValues, OutputStream outputStream) {
        // TreeMap sorts sections by name, and "" sorts first, so keys without a dot come before
        // any header.
        Map<String, Map<String, String>> sections = new TreeMap<>();
        for (ConfigurationValue<?> value : configurationValues) {
            String key = value.getConfigurationNodeKey().getKey();
            int dot = key.lastIndexOf('.');
            // Carriage returns are dropped and line feeds escaped, so "a\r\nb" is written as a\nb
            // on one line.
            String text = value.getValue() == null ? "" : value.getValue().replace("\r", "").replace("\n", "\\n");
            // With no dot, dot is -1 and substring(0) keeps the whole key. A repeated key keeps
            // the later value.
            sections.computeIfAbsent(dot < 0 ? "" : key.substring(0, dot), s -> new TreeMap<>()).put(key.substring(dot + 1), text);
        }
        PrintWriter writer = new PrintWriter(outputStream, false, StandardCharsets.UTF_8);
        sections.forEach((section, entries) -> {
            if (!section.isEmpty()) {
                writer.print("[" + section + "]\n");
            }
            entries.forEach((key, text) -> writer.print(key + "=" + text + "\n"));
        });
        writer.flush();
    }
}
