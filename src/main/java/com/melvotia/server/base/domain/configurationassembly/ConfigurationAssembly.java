/*
 * Read-only view of a configuration assembly: identity, type, active flag, name, owning
 * application and the configuration values it bundles.
 */
package com.melvotia.server.base.domain.configurationassembly;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;

import java.util.List;

public interface ConfigurationAssembly {

    ConfigurationAssemblyId getConfigurationAssemblyId();

    ConfigurationAssemblyType getType();

    boolean isActive();

    String getName();

    String getApplication();

    List<ConfigurationValue<?>> getConfigurationValues();
}
