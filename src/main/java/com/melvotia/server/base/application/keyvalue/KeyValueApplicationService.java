/*
 * Builds a key/value preview for a key/value assembly. It loads the assembly and its own
 * configuration values, and picks evaluation settings by assembly type. Using those settings, it
 * reads from the assembly's values the referenced configuration groups, a filter regex and, for
 * secret types, an include-unprotected flag. It then loads the referenced groups' values and
 * passes them, with the local values, the flags and the key prefix and pattern, to the evaluation
 * service. The resulting entries are mapped to DTOs.
 */
package com.melvotia.server.base.application.keyvalue;

import com.melvotia.server.base.application.configuration.ConfigurationRetrieveService;
import com.melvotia.server.base.application.keystore.model.ValueFilterDto;
import com.melvotia.server.base.domain.ConfigurationRepository;
import com.melvotia.server.base.domain.actionlog.ActionLog;
import com.melvotia.server.base.domain.actionlog.ActionLogAccessMode;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configuration.ConfigurationValueExtractionService;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssembly;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;
import com.melvotia.server.base.domain.configurationassembly.K8sAssemblyConstants;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;
import com.melvotia.server.base.domain.keyvalue.KeyValueEvaluationEntryDo;
import com.melvotia.server.base.domain.keyvalue.KeyValueEvaluationService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
@Slf4j
public class KeyValueApplicationService {

    private final ConfigurationRepository configurationRepository;

    private final ConfigurationRetrieveService configurationRetrieveService;

    private final ConfigurationValueExtractionService configurationValueExtractionService;

    private final KeyValueEvaluationService keyValueEvaluationService;

    private final KeyValueEvaluationEntryMapper mapper;


    /**
     * Callers need the read authority and READ permission on this assembly; the value filter is
     * listed in excludeParameters of the action log annotation.
     */
    @PreAuthorize("hasAuthority('CONFIGURATION_ASSEMBLY_READ') && hasPermission(#assemblyId, 'READ')")
    @ActionLog(identification = "ASSEMBLY.KEYVALUE_PREVIEW", accessMode = ActionLogAccessMode.READ, excludeParameters = "valueFilter")
    public List<KeyValueEvaluationEntryDto> evaluateKeyValuePairs(ConfigurationAssemblyId assemblyId, ValueFilterDto valueFilter) {
        log.info("create keystore for assembly {}", assemblyId);
        ConfigurationAssembly assembly = configurationRepository.getAssembly(assemblyId);
        List<ConfigurationValue<?>> assemblyConfigurationValues = configurationRetrieveService.getConfigurationsContainedInAssembly(assembly, valueFilter);
        // The setting keys chosen by type are looked up in this map, so the reference key, filter
        // regex and unprotected flag all come from the assembly's own values.
        Map<String, ConfigurationValue<?>> assemblyConfigurationValuesByKey = configurationValueExtractionService.getConfigurationValuesByKey(assemblyConfigurationValues);
        // A non key/value assembly type throws here, after the assembly and its values have
        // already been loaded.
        KeyValueEvaluationConfiguration previewConfiguration = getKeyValuePreviewConfiguration(assembly.getType());

        List<ConfigurationGroupId> referencedConfigurationGroupIds = configurationValueExtractionService.getReferencedConfigurationGroupAsValue(assemblyConfigurationValuesByKey, previewConfiguration.getReferenceKey());
        String filterRegex = configurationValueExtractionService.getStringValue(assemblyConfigurationValuesByKey, previewConfiguration.getFilterRegexKey());
        // The referenced groups' values are narrowed by the same valueFilter as the assembly
        // values, plus the filter regex read above, which may be absent.
        List<ConfigurationValue<?>> referencedKeyValues = configurationRetrieveService.getConfigurations(referencedConfigurationGroupIds, valueFilter, filterRegex);
        boolean includeUnprotected = isIncludeUnprotected(assemblyConfigurationValuesByKey, previewConfiguration.getIncludeUnprotectedKey());

        // The secured flag, prefix and pattern come from the type settings, not from the
        // assembly's values.
        List<KeyValueEvaluationEntryDo> entries = keyValueEvaluationService.filterAndMergeReferencedAndLocalValues(assemblyConfigurationValues, referencedKeyValues,
                includeUnprotected,
                previewConfiguration.isIncludeSecured(), previewConfiguration.getKeyPrefix(), previewConfiguration.getKeyPattern());

        return mapper.mapToDto(entries);
    }

    /**
     * The config-map pair and the secret pair share the filter-regex, prefix, pattern and
     * reference keys and differ only in includeSecured and includeUnprotectedKey.
     */
    KeyValueEvaluationConfiguration getKeyValuePreviewConfiguration(ConfigurationAssemblyType assemblyType) {
       return switch (assemblyType) {
            case GIT_CONFIGMAP_KEY_VALUE, K8S_CONFIGMAP_KEY_VALUE -> KeyValueEvaluationConfiguration.builder()
                    .filterRegexKey(K8sAssemblyConstants.DATA_CONFIGURATION_GROUPS_FILTER_REGEX)
                    .includeSecured(false)
                    .includeUnprotectedKey(null)
                    .keyPrefix(K8sAssemblyConstants.DATA_ENTRIES_PREFIX)
                    .keyPattern(K8sAssemblyConstants.DATA_ENTRY_PATTERN)
                    .referenceKey(K8sAssemblyConstants.DATA_CONFIGURATION_GROUPS_SOURCE)
                    .build();
            case GIT_SECRET_KEY_VALUE, K8S_SECRET_KEY_VALUE -> KeyValueEvaluationConfiguration.builder()
                    .filterRegexKey(K8sAssemblyConstants.DATA_CONFIGURATION_GROUPS_FILTER_REGEX)
                    .includeSecured(true)
                    .includeUnprotectedKey(K8sAssemblyConstants.DATA_CONFIGURATION_GROUPS_INCLUDE_UNPROTECTED)
                    .keyPrefix(K8sAssemblyConstants.DATA_ENTRIES_PREFIX)
                    .keyPattern(K8sAssemblyConstants.DATA_ENTRY_PATTERN)
                    .referenceKey(K8sAssemblyConstants.DATA_CONFIGURATION_GROUPS_SOURCE)
                    .build();
            // Every other type ends the call with a technical exception that names the type.
            default -> throw MelvoTiaTechnicalException.technicalException("Service can only be called for Key/Value Assemblies. Assembly Type {} is not valid.", assemblyType);
        };
    }

    /**
     * A null key, as set for config-map types, always yields true. Otherwise only a stored
     * Boolean.TRUE yields true, so a secret assembly without the entry gets false.
     */
    private boolean isIncludeUnprotected(Map<String, ConfigurationValue<?>> configurationValues, String key) {
        if (key == null) {
            return true;
        }
        return BooleanUtils.isTrue(configurationValueExtractionService.getBooleanValue(configurationValues, key));
    }

}
