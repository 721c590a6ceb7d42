/*
 * Writes a CSV header and then one CRLF-ended row per value in the order from ExportValues.byKey.
 * The key and the value go through field for quoting; the type column is written as it is.
 */
package com.melvotia.server.base.domain.exporters;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Exports the values as CSV with the columns key, value and type, sorted by key; fields with a
 * comma, quote or line break are quoted.
 */
@Component
public class CsvConfigurationValueExporter implements ConfigurationValueExporter {

    @Override
    public ExportType getExportFormat() {
        return ExportType.CSV;
    }

    @Override
    public void export(List<ConfigurationValue<?>> configurationValues, OutputStream outputStream) {
        // autoFlush is off, so the flush at the end is needed or buffered rows are lost. The
        // writer is not closed, which leaves the caller's stream open.
        PrintWriter writer = new PrintWriter(outputStream, false, StandardCharsets.UTF_8);
        writer.print("key,value,type\r\n");
        for (ConfigurationValue<?> value : ExportValues.byKey(configurationValues)) {
            writer.print(field(value.getConfigurationNodeKey().getKey()) + "," + field(value.getValue()) + "," + value.getConfigurationValueType() + "\r\n");
        }
        writer.flush();
    }

    /**
     * A null value becomes an empty field.
     */
    private static String field(String text) {
        if (text == null) {
            return "";
        }
        // A field with a comma, quote, LF or CR is quoted and its quotes doubled: a"b,c is written
        // as "a""b,c".
        if (text.contains(",") || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }
}
