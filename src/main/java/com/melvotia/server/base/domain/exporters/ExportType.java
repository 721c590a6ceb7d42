package com.melvotia.server.base.domain.exporters;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Formats configuration values can be exported in, each with the file ending of a download.
 */
@Getter
@AllArgsConstructor
public enum ExportType {
    JSON(".json"),
    CSV(".csv"),
    PROPERTIES(".properties"),
    YAML(".yaml"),
    INI(".ini");

    /**
     * The suffix includes the dot, e.g. "config" plus CSV gives "config.csv".
     */
    private final String suffix;
}
