/*
 * Renders templates against configuration values and request metadata. The public replace keys
 * each value by its node key and wraps it in a LazyValue, then merges configuration values, meta
 * variables and additional variables into one map for the TemplateService. buildMetaVariables
 * produces the meta map from a request's environment, version, date-time and context under the
 * melvotia.request names defined here.
 */
package com.melvotia.server.base.application.configuration;

import com.melvotia.server.base.application.configuration.model.ConfigurationRequestDto;
import com.melvotia.server.base.domain.ConfigurationRepository;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.configuration.lazy.LazyValue;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.template.TemplateEngineType;
import com.melvotia.server.base.domain.template.TemplateService;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ConfigurationTemplateService {

    private final TemplateService templateService;
    private final ConfigurationRepository configurationRepository;

    /**
     * These are the variable names under which buildMetaVariables exposes request metadata to
     * templates.
     */
    public static final String TEMPLATE_VARIABLE_MELVOTIA_REQUEST_ENVIRONMENT_KEY = "melvotia.request.environmentKey";
    public static final String TEMPLATE_VARIABLE_MELVOTIA_REQUEST_VERSION = "melvotia.request.version";
    public static final String TEMPLATE_VARIABLE_MELVOTIA_REQUEST_DATE_TIME = "melvotia.request.dateTime";
    public static final String TEMPLATE_VARIABLE_MELVOTIA_REQUEST_CONTEXT = "melvotia.request.context";

    public String replace(TemplateEngineType templateEngine, String content, List<ConfigurationValue<?>> configurationValues, Map<String, String> metaVariables, Map<String, String> additionalVariables, String variablePrefix, String variableSuffix, boolean failOnMissing) {
        // The LazyValue receives a reference to getValue rather than the value itself. Two values
        // with the same node key make toMap throw IllegalStateException.
        Map<String, Object> lazyValues = configurationValues.stream()
                .collect(Collectors.toMap(cv -> cv.getConfigurationNodeKey().getKey(), cv -> new LazyValue(cv::getValue)));
        return replace(templateEngine, content, lazyValues, metaVariables, additionalVariables, variablePrefix, variableSuffix, failOnMissing);
    }

    String replace(TemplateEngineType templateEngine, String content, Map<String, Object> configurationValues, Map<String, String> metaVariables, Map<String, String> additionalVariables, String variablePrefix, String variableSuffix, boolean failOnMissing) {
        // Maps are merged in a fixed order, and later ones overwrite equal keys. Additional
        // variables therefore win over meta variables, which win over configuration values; a null
        // map is simply skipped.
        Map<String, Object> replacementValues = new HashMap<>();
        if (configurationValues != null) {
            replacementValues.putAll(configurationValues);
        }
        if (metaVariables != null) {
            replacementValues.putAll(metaVariables);
        }
        if (additionalVariables != null) {
            replacementValues.putAll(additionalVariables);
        }
        return templateService.render(templateEngine, content, replacementValues, variablePrefix, variableSuffix, failOnMissing);
    }

    public Map<String, String> buildMetaVariables(ConfigurationRequestDto requestDto) {
        return buildMetaVariables(
            requestDto.getEnvironmentKey(),
            requestDto.getEnvironmentId(),
            requestDto.getVersion(),
            requestDto.getDateTime(),
            requestDto.getContext());
    }

    public Map<String, String> buildMetaVariables(EnvironmentKey environmentKey, EnvironmentId environmentId, Version version, ZonedDateTime dateTime, String context) {
        Map<String, String> metaVariables = new HashMap<>();
        // The repository is queried only when the key is absent and an id is present, so a key
        // given directly takes precedence.
        if (environmentKey == null && environmentId != null) {
            environmentKey = configurationRepository.getEnvironmentKey(environmentId);
        }
        // Each absent input leaves its variable out entirely, instead of mapping it to null.
        if (environmentKey != null) {
            metaVariables.put(TEMPLATE_VARIABLE_MELVOTIA_REQUEST_ENVIRONMENT_KEY, environmentKey.getKey());
        }
        if (version != null) {
            metaVariables.put(TEMPLATE_VARIABLE_MELVOTIA_REQUEST_VERSION, version.getValue());
        }
        if (dateTime != null) {
            // ISO_LOCAL_DATE_TIME drops the offset and zone. A time of 10:15:30 at offset +02:00
            // renders with 10:15:30 and no offset, and fractional seconds appear only when they
            // are non-zero.
            metaVariables.put(TEMPLATE_VARIABLE_MELVOTIA_REQUEST_DATE_TIME, DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(dateTime));
        }
        if (context != null) {
            metaVariables.put(TEMPLATE_VARIABLE_MELVOTIA_REQUEST_CONTEXT, context);
        }
        return metaVariables;
    }
}
