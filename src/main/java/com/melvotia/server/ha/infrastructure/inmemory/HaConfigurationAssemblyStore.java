/*
 * Holds one configuration assembly as an immutable record and exposes it through the
 * ConfigurationAssembly interface. Each override simply returns the matching record component, so
 * the interface view and the record accessors always agree. The group ids and lastChange are not
 * mapped by any override here and are read through their record accessors.
 */
package com.melvotia.server.ha.infrastructure.inmemory;

import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssembly;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;

import java.time.OffsetDateTime;

/**
 * Record equality compares all nine components, lastChange included, so two copies of one assembly
 * that differ only in timestamp are not equal.
 */
public record HaConfigurationAssemblyStore(ConfigurationAssemblyId id,
                                           ConfigurationAssemblyType type,
                                           ConfigurationGroupId configurationGroupId,
                                           VersionedConfigurationGroupId versionedConfigurationGroupId,
                                           boolean active,
                                           String name,
                                           String application,
                                           String description,
                                           OffsetDateTime lastChange) implements ConfigurationAssembly {

    @Override
    public ConfigurationAssemblyId getConfigurationAssemblyId() {
        return id();
    }

    @Override
    public ConfigurationAssemblyType getType() {
        return type();
    }

    @Override
    public boolean isActive() {
        return active();
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getApplication() {
        return application();
    }

    @Override
    public String getDescription() {
        return description();
    }
}
