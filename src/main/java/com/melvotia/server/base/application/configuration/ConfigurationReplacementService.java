/*
 * Builds a variable map from configuration values, keyed by each value's node key, overlays
 * optional extra variables, and hands the content to the template replacement service with the
 * given prefix, suffix and missing-variable policy.
 */
package com.melvotia.server.base.application.configuration;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.replacement.TemplateReplacementService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ConfigurationReplacementService {

    private final TemplateReplacementService templateReplacementService;

    public String replace(String content, List<ConfigurationValue<?>> configurationValues, String variablePrefix, String variableSuffix, Map<String, String> additionalVariables, boolean failOnMissing) {
        Map<String, String> replacementValues = new HashMap<>();
        // If two configuration values share a key, the later one in the list overwrites the
        // earlier.
        configurationValues.forEach(v -> replacementValues.put(v.getConfigurationNodeKey().getKey(), v.getValue()));
        if (additionalVariables != null) {
            // Extra variables go in last, so they override configuration values with the same key;
            // a null map adds none.
            replacementValues.putAll(additionalVariables);
        }
        return templateReplacementService.replace(content, replacementValues, variablePrefix, variableSuffix, failOnMissing);
    }


}
