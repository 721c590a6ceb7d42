package com.melvotia.server.base.domain.configuration.weight;

import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;

import java.time.ZonedDateTime;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ConfigurationValueWeightService {

    private final ConfigurationValueWeightConfiguration weightConfiguration;


    /**
     * Leaves the configuration group out, e.g. environment and context set gives 100000 + 10000 =
     * 110000 with the defaults.
     */
    public int calculateWeight(ConfigurationValueWeightFields configurationValue) {
        EnvironmentKey environmentKey = configurationValue.getEnvironmentKey();
        ZonedDateTime validFrom = configurationValue.getValidFrom();
        ZonedDateTime validTo = configurationValue.getValidTo();
        Version versionFrom = configurationValue.getVersionFrom();
        Version versionTo = configurationValue.getVersionTo();
        String context = configurationValue.getContext();

        return weight(0, environmentKey, validFrom, validTo, versionFrom, versionTo, context);
    }

    /**
     * A group missing from the map counts as order 0 and so adds nothing.
     */
    public int calculateWeight(ConfigurationValueWeightFields configurationValue, Map<ConfigurationGroupId, Integer> configurationGroupPriorities) {
        Integer configurationGroupOrder = configurationGroupPriorities.get(configurationValue.getConfigurationGroupId());

        return weight(configurationGroupOrder == null ? 0 : configurationGroupOrder,
                configurationValue.getEnvironmentKey(), configurationValue.getValidFrom(), configurationValue.getValidTo(),
                configurationValue.getVersionFrom(), configurationValue.getVersionTo(), configurationValue.getContext());
    }

    /**
     * The group part is order times the group weight, so with the default weight of 1 a group
     * order of 5 adds 5; any order of 0 adds nothing.
     */
    private int weight(int configurationGroupOrder, EnvironmentKey environmentKey, ZonedDateTime validFrom, ZonedDateTime validTo, Version versionFrom, Version versionTo, String context) {
        int configurationGroupWeight = configurationGroupOrder * weightConfiguration.getConfigurationGroup();
        // Large weights or group orders can overflow int, since the sum is not checked.
        return weight(environmentKey, weightConfiguration.getEnvironment()) + weight(validFrom, validTo, weightConfiguration.getDate())
                + weight(versionFrom, versionTo, weightConfiguration.getVersion()) + weight(context, weightConfiguration.getContext())
                + weight(configurationGroupOrder, configurationGroupWeight);
    }

    /**
     * Check if object is used and return weight if so
     *
     * @param object object to check
     * @param weight return value if the object is not null
     * @return 0 if null
     */
    private int weight(Object object, int weight) {
        return object == null ? 0 : weight;
    }

    /**
     * Check if object is used and return weight if so
     *
     * @param object1 first object
     * @param object2 second object
     * @param weight  return value if at least one object is not null
     * @return 0 if both are null
     */
    private int weight(Object object1, Object object2, int weight) {
        // Counts when either bound is present, so a half-open range weighs the same as a closed
        // one.
        return object1 == null && object2 == null ? 0 : weight;
    }
}
