/*
 * Carries one configuration group for synchronization: its id and key, a list of versioned updates
 * to apply and a list of versioned group ids to delete. Lombok @Data supplies the accessors,
 * equals and hashCode.
 */
package com.melvotia.server.base.domain.synchronization;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

/*
 * Transfer object to synchronize a configuration group
 */
@Data
public class ConfigurationGroupSynchronizationTo {

    private ConfigurationGroupId configurationGroupId;

    private ConfigurationGroupKey configurationGroupKey;

    /**
     * Starts as an empty list rather than null, so entries can be added at once; the generated
     * setter can still replace it, including with null.
     */
    private List<VersionedConfigurationGroupSynchronizationTo> updates = new LinkedList<>();

    private List<VersionedConfigurationGroupId> deletes = new LinkedList<>();

}
