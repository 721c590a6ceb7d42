/*
 * Holds one version of a configuration group: the owning tenant and group identity, the version
 * flags and number, the default assembly, the last change time and the assemblies. No methods are
 * written here, so the getters and setters that Lombok @Data generates are all of its behaviour.
 * Its equals compares every field.
 */
package com.melvotia.server.base.domain.synchronization;

import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.base.domain.tenant.TenantId;
import com.melvotia.server.base.domain.tenant.TenantKey;
import lombok.Data;

import java.time.ZonedDateTime;
import java.util.LinkedList;
import java.util.List;

@Data
public class VersionedConfigurationGroupSynchronizationTo implements VersionedConfigurationGroup {

    private TenantId tenantId;
    private TenantKey tenantKey;
    private ConfigurationGroupId configurationGroupId;
    private ConfigurationGroupKey configurationGroupKey;
    private VersionedConfigurationGroupId versionedConfigurationGroupId;
    /**
     * Lombok names the accessors of a boolean field called isLatestReleased as isLatestReleased()
     * and setLatestReleased(), and treats isLatest the same way.
     */
    private boolean isLatestReleased;
    private boolean isLatest;
    private Integer versionNumber;
    private ConfigurationAssemblyId defaultAssemblyId;
    private ZonedDateTime latestChange;
    /**
     * Starts as an empty list, not null.
     */
    private List<ConfigurationAssemblySynchronizationTo> assemblies = new LinkedList<>();
}
