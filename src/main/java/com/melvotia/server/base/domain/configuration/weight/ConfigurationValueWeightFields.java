package com.melvotia.server.base.domain.configuration.weight;

import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;

import java.time.ZonedDateTime;

/**
 * Interface which needs to be implemented for calculating the weighting of a configuration value
 */
public interface ConfigurationValueWeightFields {

    /**
     * Only read by the overload that takes group priorities; the plain overload ignores it.
     */
    ConfigurationGroupId getConfigurationGroupId();

    EnvironmentKey getEnvironmentKey();

    String getContext();

    /**
     * Date and version each count once when either bound is set, so an open range still weighs.
     */
    ZonedDateTime getValidFrom();

    ZonedDateTime getValidTo();

    Version getVersionFrom();

    Version getVersionTo();

}
