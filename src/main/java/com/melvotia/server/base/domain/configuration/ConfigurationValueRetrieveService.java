/*
 * Reduces a list of configuration values to at most one value per configuration node. Values are
 * first filtered, then grouped by node key. Within each group, every value is weighted by the
 * weight service using a map of group priorities, and the single highest-weighted value wins. A
 * tie at the top raises a technical exception. getConfigurationGroupPriorities builds the priority
 * map from an ordered list of groups, which callers can pass into pickRelevantConfigurationValues.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.server.base.domain.configuration.filter.ConfigurationFilter;
import com.melvotia.server.base.domain.configuration.filter.ConfigurationValueFilterService;
import com.melvotia.server.base.domain.configuration.weight.ConfigurationValueWeightService;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroup;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import io.micrometer.core.annotation.Timed;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ConfigurationValueRetrieveService {

    /**
     * Reversed so that sorting puts the largest weight at index 0, which pickAllHighestPrioritized
     * reads as the winning weight.
     */
    private static final Comparator<WeightedConfigurationValue<? extends ConfigurationValue<?>>> WEIGHTED_CONFIGURATION_VALUE_COMPARATOR =
        Comparator.<WeightedConfigurationValue<? extends ConfigurationValue<?>>>comparingInt(WeightedConfigurationValue::getWeight).reversed();

    private final ConfigurationValueFilterService configurationValueFilterService;
    private final ConfigurationValueWeightService configurationValueWeightService;


    /**
     * Picks the relevant configuration values. If there are multiple configuration values for one node, the one with the highest weight is chosen
     */
    @Timed(value = "domain.ConfigurationValueRetrieveService.pickRelevantConfigurationValues", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public <T extends ConfigurationValue<?>> List<T> pickRelevantConfigurationValues(List<T> configurationValues,
                                                                                     Map<ConfigurationGroupId, Integer> configurationGroupPriorities,
                                                                                     ConfigurationFilter configurationFilter) {
        // Filtering runs before grouping, so values the filter rejects never compete for their
        // node.
        List<T> filteredResult = configurationValueFilterService.filterConfigurationValues(configurationValues, configurationFilter);

        Map<ConfigurationNodeKey, List<T>> groupedByNode = filteredResult.stream()
            .collect(Collectors.groupingBy(configurationValue -> configurationValue.getConfigurationNodeKey()));

        // The result has one entry per node, but its order follows the grouping map's iteration,
        // not the input order; nodes whose pick is null are dropped.
        return groupedByNode
            .values()
            .stream()
            .map(cvs -> pickHighestPrioritized(cvs, configurationGroupPriorities))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    /**
     * Returns null only when no value qualifies. Two or more values sharing the top weight throw,
     * and the message shows the tie count and the first two values.
     */
    private <T extends ConfigurationValue<?>> T pickHighestPrioritized(List<T> configurationValues, Map<ConfigurationGroupId, Integer> configurationGroupPriorities) {
        List<T> results = pickAllHighestPrioritized(configurationValues, configurationGroupPriorities);
        if (results.size() == 1) {
            return results.get(0);
        } else if (results.isEmpty()) {
            return null;
        } else {
            throw MelvoTiaTechnicalException.technicalException("Multiple configuration values ({}) with the same weight present. This should never happen. Compare [{}] vs. [{}]",
                results.size(),
                results.get(0),
                results.get(1));
        }
    }

    private <T extends ConfigurationValue<?>> List<T> pickAllHighestPrioritized(List<T> configurationValues, Map<ConfigurationGroupId, Integer> configurationGroupPriorities) {
        if (configurationValues == null || configurationValues.isEmpty()) {
            return Collections.emptyList();
        } else if (configurationValues.size() == 1) {
            return configurationValues;
        } else {

            // Each value's weight is computed once and carried with it, so sorting does not call
            // the weight service again.
            List<WeightedConfigurationValue<T>> prioritized = configurationValues.stream()
                .map(v -> new WeightedConfigurationValue<>(v, configurationValueWeightService.calculateWeight(v, configurationGroupPriorities)))
                .sorted(WEIGHTED_CONFIGURATION_VALUE_COMPARATOR)
                .collect(Collectors.toList());

            // For example, weights 5, 5, 3 sort to 5, 5, 3; the loop keeps the two values with
            // weight 5 and breaks at 3, so pickHighestPrioritized throws.
            int weight = prioritized.get(0).getWeight();
            List<T> results = new LinkedList<>();

            for (WeightedConfigurationValue<T> wcv : prioritized) {
                if (wcv.weight != weight) {
                    break;
                } else {
                    results.add(wcv.configurationValue);
                }
            }

            return results;
        }

    }

    /**
     * A group's priority is its index in the list, so [A, B, C] maps to A=0, B=1, C=2. A duplicate
     * group id makes toMap throw IllegalStateException. The counter only increments in list order
     * because the stream is sequential.
     */
    public Map<ConfigurationGroupId, Integer> getConfigurationGroupPriorities(List<VersionedConfigurationGroup> versionedConfigurationGroups) {
        AtomicInteger atomicInteger = new AtomicInteger(0);

        return versionedConfigurationGroups.stream().collect(
            Collectors.toMap(
                VersionedConfigurationGroup::getConfigurationGroupId,
                vcg -> atomicInteger.getAndIncrement()
            )
        );
    }

    @Getter
    @AllArgsConstructor
    private static final class WeightedConfigurationValue<T extends ConfigurationValue<?>> {
        private final T configurationValue;
        private final int weight;
    }
}
