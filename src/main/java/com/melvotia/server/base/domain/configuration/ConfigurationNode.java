/*
 * Interface for a serializable configuration entry, exposing its id, key, value type, deprecation
 * flag and description.
 */
package com.melvotia.server.base.domain.configuration;

import java.io.Serializable;

public interface ConfigurationNode extends Serializable {

    ConfigurationNodeId getConfigurationNodeId();

    ConfigurationNodeKey getConfigurationNodeKey();

    ConfigurationValueType getConfigurationValueType();

    boolean isDeprecated();

    String getDescription();

}
