package com.melvotia.server.base.domain.exporters;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.shared.converter.PropertiesToObjectConverter;

import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * What the exporters share: the values ordered by key, and the values as nested maps along the
 * dots of their keys, e.g. "db.url" gives {db={url=...}}.
 */
final class ExportValues {

    private ExportValues() {
    }

    static List<ConfigurationValue<?>> byKey(List<ConfigurationValue<?>> configurationValues) {
        // Returns a new sorted list and leaves the input untouched. The order is plain string
        // order, so "a.10" comes before "a.9".
        return configurationValues.stream()
                .sorted(Comparator.comparing(value -> value.getConfigurationNodeKey().getKey()))
                .toList();
    }

    /**
     * Integers, numbers and booleans keep their type; every other value is its text.
     */
    static Object nested(List<ConfigurationValue<?>> configurationValues) {
        Properties properties = new Properties();
        for (ConfigurationValue<?> value : configurationValues) {
            Object exported = switch (value.getConfigurationValueType()) {
                // getTypedValue keeps 5 and true as a JSON number and boolean instead of text.
                case INTEGER, NUMBER, BOOLEAN -> value.getTypedValue();
                default -> value.getValue();
            };
            // Properties rejects null values, so values without content are left out.
            if (exported != null) {
                properties.put(value.getConfigurationNodeKey().getKey(), exported);
            }
        }
        return new PropertiesToObjectConverter().convertPropertiesToObject(properties);
    }
}
