/*
 * Merges referenced configuration values with locally defined assembly values into one list of
 * evaluation entries sorted by key. Referenced values are kept by their secured flag, and local
 * values are kept by key prefix, which is stripped from their keys. Both sets are built as sorted
 * maps. Local entries replace referenced ones that end up with the same key, and each entry
 * records whether its key fails the given pattern.
 */
package com.melvotia.server.base.domain.keyvalue;

import com.melvotia.server.base.domain.configuration.ConfigurationNode;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class KeyValueEvaluationService {
    private static final Logger log = LoggerFactory.getLogger(KeyValueEvaluationService.class);

    public List<KeyValueEvaluationEntryDo> filterAndMergeReferencedAndLocalValues(List<ConfigurationValue<?>> assemblyConfigurationValues, List<ConfigurationValue<?>> referencedConfigurationValues,
                                                                                  boolean includeUnprotected, boolean includeSecured,
                                                                                  String keyPrefix, Pattern keyPattern) {

        // When referenced keys repeat, the later value in stream order wins. The TreeMap keeps
        // keys ordered, so the returned list is sorted by key.
        SortedMap<String, KeyValueEvaluationEntryDo> keyValueEntries = referencedConfigurationValues
                .stream()
                .filter(value -> (includeSecured && value.isSecured()) || (includeUnprotected && !value.isSecured()))
                .map(value -> getValueForReferenced(value, keyPattern))
                .collect(Collectors.toMap(KeyValueEvaluationEntryDo::getKey, value -> value, (v1, v2) -> v2, TreeMap::new));

        // Local values are selected by prefix alone, without the secured flags.
        SortedMap<String, KeyValueEvaluationEntryDo> localKeyValues = assemblyConfigurationValues
                .stream()
                .filter(value -> value.getConfigurationNode().getConfigurationNodeKey().getKey().startsWith(keyPrefix))
                .map(value -> getValueForLocal(value, keyPrefix, keyPattern))
                .collect(Collectors.toMap(KeyValueEvaluationEntryDo::getKey, (value) -> value, (v1, v2) -> v2, TreeMap::new));

        // The overlap set is built only when debug logging is on.
        if (log.isDebugEnabled()) {
            Set<String> overwrittenKeys = new TreeSet<>(keyValueEntries.keySet());
            overwrittenKeys.retainAll(localKeyValues.keySet());
            log.debug("The keys {} are overwritten by locally defined keys", Strings.join(overwrittenKeys, ','));
        }
        // Local entries win here, because putAll overwrites. With prefix "app.", local "app.a.x"
        // and referenced "a.x" both map to "a.x", and the local one is kept.
        keyValueEntries.putAll(localKeyValues);
        return new ArrayList<>(keyValueEntries.values());
    }

    private KeyValueEvaluationEntryDo getValueForReferenced(ConfigurationValue<?> value, Pattern keyPattern) {
        ConfigurationNode node = value.getConfigurationNode();
        String key = node.getConfigurationNodeKey().getKey();
        // Passes false and the group key, and the last argument is true when the key does not
        // match the pattern.
        return KeyValueEvaluationEntryDo.of(
                key,
                node.getDescription(),
                node.isDeprecated(),
                value.getValue(),
                value.isSecured(),
                value.getConfigurationValueType(),
                false,
                value.getConfigurationGroup().getConfigurationGroupKey().getKey(), !keyPattern.matcher(key).matches());
    }

    private KeyValueEvaluationEntryDo getValueForLocal(ConfigurationValue<?> value, String keyPrefix, Pattern keyPattern) {
        ConfigurationNode node = value.getConfigurationNode();
        // Strips the prefix; an empty prefix leaves the full key.
        String key = node.getConfigurationNodeKey().getKey().substring(keyPrefix.length());
        // Passes true and a null group, and tests the pattern against the stripped key.
        return KeyValueEvaluationEntryDo.of(
                key,
                node.getDescription(),
                node.isDeprecated(),
                value.getValue(),
                value.isSecured(),
                value.getConfigurationValueType(),
                true,
                null, !keyPattern.matcher(key).matches());

    }


}
