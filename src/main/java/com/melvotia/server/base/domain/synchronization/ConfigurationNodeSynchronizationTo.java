/*
 * Carries one configuration node for synchronization: its id, key and value type, plus the list of
 * its values, each a ConfigurationValueSynchronizationTo.
 */
package com.melvotia.server.base.domain.synchronization;

import com.melvotia.server.base.domain.configuration.ConfigurationNodeId;
import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.configuration.ConfigurationValueType;

import java.util.List;

import lombok.Data;

/*
 * Transfer object to synchronize a configuration group node with its values
 */
@Data
public class ConfigurationNodeSynchronizationTo {

    private ConfigurationNodeId configurationNodeId;

    private ConfigurationNodeKey configurationNodeKey;

    private ConfigurationValueType configurationValueType;

    /**
     * Unlike the lists in the group transfer object, this one has no initializer and stays null
     * until set.
     */
    private List<ConfigurationValueSynchronizationTo> configurationValues;
}
