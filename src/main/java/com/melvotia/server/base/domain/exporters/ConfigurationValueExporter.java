/*
 * Contract of one export format: getExportFormat names the format, and export writes the given
 * values to the stream.
 */
package com.melvotia.server.base.domain.exporters;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;

import java.io.OutputStream;
import java.util.List;

/**
 * Writes configuration values in one export format.
 */
public interface ConfigurationValueExporter {

    ExportType getExportFormat();

    void export(List<ConfigurationValue<?>> configurationValues, OutputStream outputStream);
}
