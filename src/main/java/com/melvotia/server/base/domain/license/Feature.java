/*
 * Lists the licensable features; each one is matched by a short and a long identification string.
 */
package com.melvotia.server.base.domain.license;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public enum Feature {
    HA("HA", "HIGH_AVAILABILITY"),
    DBC("DBC", "DB_CONNECTOR"),
    GITC("GITC", "GIT_CONNECTOR"),
    K8SC("K8SC", "K8S_CONNECTOR"),
    OSC("OSC", "OS_CONNECTOR"),
    CORE("CORE", "CORE")
    ;

    private final String[] identification;

    Feature(String... identifications) {
        identification = identifications;
    }

    /**
     * Scans every constant and compares case-sensitively, so "DB_CONNECTOR" and "DBC" both give
     * DBC. An unknown string or null gives null.
     */
    public static Feature byIdentification(String identification) {
        for (Feature feature: Feature.values()) {
            if (ArrayUtils.contains(feature.identification, identification)) {
                return feature;
            }
        }

        return null;
    }

    /**
     * Returns a new array with every constant except CORE, in declaration order: HA, DBC, GITC,
     * K8SC, OSC.
     */
    public static Feature[] valuesWithoutCore() {
        return Arrays.stream(Feature.values())
                .filter(feature -> !CORE.equals(feature))
                .toArray(Feature[]::new);
    }
}
