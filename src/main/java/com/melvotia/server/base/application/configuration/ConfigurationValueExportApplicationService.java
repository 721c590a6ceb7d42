/*
 * Dispatches a configuration-value export to the exporter bean that matches the requested type.
 * Spring injects every exporter bean, and after construction they are indexed by export format.
 * export then looks up that index and writes to the caller's stream.
 */
package com.melvotia.server.base.application.configuration;

import com.melvotia.server.base.domain.actionlog.ActionLog;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.exporters.ConfigurationValueExporter;
import com.melvotia.server.base.domain.exporters.ExportType;

import jakarta.annotation.PostConstruct;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ConfigurationValueExportApplicationService {

    private final Set<ConfigurationValueExporter> exporters;
    private Map<ExportType, ConfigurationValueExporter> exporterMap;

    @PostConstruct
    void setupServiceMap() {
        // Runs once after injection. Two exporters reporting the same format make toMap throw
        // IllegalStateException, which fails bean creation.
        exporterMap = exporters.stream()
            .collect(Collectors.toMap(ConfigurationValueExporter::getExportFormat, Function.identity()));
    }

    @ActionLog(identification = "CONFIGURATIONS.EXPORT_xxx", ignore = true)
    public void export(List<ConfigurationValue<?>> configurationValues, ExportType exportType,
        OutputStream outputStream) {
        ConfigurationValueExporter exporter = exporterMap.get(exportType);

        // A type with no registered exporter is rejected before anything is written to the stream.
        if (exporter == null) {
            throw new IllegalArgumentException("Exporter of type " + exportType + " is unknown");
        }

        exporter.export(configurationValues, outputStream);
    }

}
