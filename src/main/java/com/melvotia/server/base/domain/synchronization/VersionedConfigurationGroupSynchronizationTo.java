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

/**
 * Carries one version of a configuration group in a synchronization payload, with tenant and group
 * given both as id and as key.
 */
@Data
public class VersionedConfigurationGroupSynchronizationTo implements VersionedConfigurationGroup {

    private TenantId tenantId;
    private TenantKey tenantKey;
    private ConfigurationGroupId configurationGroupId;
    private ConfigurationGroupKey configurationGroupKey;
    private VersionedConfigurationGroupId versionedConfigurationGroupId;
    /**
     * The field keeps the "is" prefix, so its accessors are isLatestReleased and
     * setLatestReleased; a serializer going by bean properties sees "latestReleased", not
     * "isLatestReleased".
     */
    private boolean isLatestReleased;
    /**
     * Kept apart from isLatestReleased: both flags are stored independently and nothing here ties
     * one to the other.
     */
    private boolean isLatest;
    /**
     * A boxed Integer, so an absent version number stays null instead of turning into zero.
     */
    private Integer versionNumber;
    private ConfigurationAssemblyId defaultAssemblyId;
    private ZonedDateTime latestChange;
    /**
     * Starts empty so code reading a version without assemblies needs no null check; setAssemblies
     * can still put null back.
     */
    private List<ConfigurationAssemblySynchronizationTo> assemblies = new LinkedList<>();

    public TenantId getTenantId() {
        return tenantId;
    }

    public TenantKey getTenantKey() {
        return tenantKey;
    }

    /**
     * Only the group id, versioned id and default assembly id come from
     * VersionedConfigurationGroup; the other getters belong to this class alone.
     */
    @Override
    public ConfigurationGroupId getConfigurationGroupId() {
        return configurationGroupId;
    }

    public ConfigurationGroupKey getConfigurationGroupKey() {
        return configurationGroupKey;
    }

    @Override
    public VersionedConfigurationGroupId getVersionedConfigurationGroupId() {
        return versionedConfigurationGroupId;
    }

    public boolean isLatestReleased() {
        return isLatestReleased;
    }

    public boolean isLatest() {
        return isLatest;
    }

    public Integer getVersionNumber() {
        return versionNumber;
    }

    @Override
    public ConfigurationAssemblyId getDefaultAssemblyId() {
        return defaultAssemblyId;
    }

    public ZonedDateTime getLatestChange() {
        return latestChange;
    }

    public List<ConfigurationAssemblySynchronizationTo> getAssemblies() {
        return assemblies;
    }

    public void setTenantId(TenantId tenantId) {
        this.tenantId = tenantId;
    }

    public void setTenantKey(TenantKey tenantKey) {
        this.tenantKey = tenantKey;
    }

    public void setConfigurationGroupId(ConfigurationGroupId configurationGroupId) {
        this.configurationGroupId = configurationGroupId;
    }

    public void setConfigurationGroupKey(ConfigurationGroupKey configurationGroupKey) {
        this.configurationGroupKey = configurationGroupKey;
    }

    public void setVersionedConfigurationGroupId(VersionedConfigurationGroupId versionedConfigurationGroupId) {
        this.versionedConfigurationGroupId = versionedConfigurationGroupId;
    }

    public void setLatestReleased(boolean latestReleased) {
        isLatestReleased = latestReleased;
    }

    public void setLatest(boolean latest) {
        isLatest = latest;
    }

    public void setVersionNumber(Integer versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setDefaultAssemblyId(ConfigurationAssemblyId defaultAssemblyId) {
        this.defaultAssemblyId = defaultAssemblyId;
    }

    public void setLatestChange(ZonedDateTime latestChange) {
        this.latestChange = latestChange;
    }

    public void setAssemblies(List<ConfigurationAssemblySynchronizationTo> assemblies) {
        this.assemblies = assemblies;
    }
}
