/*
 * Declares mappings for which MapStruct generates the implementation at build time, exposed as a
 * Spring bean through componentModel. The group and value mappings merge fields from several
 * transfer objects at once. Their explicit source paths pick which argument supplies each target
 * property that more than one source could fill.
 */
package com.melvotia.server.ha.domain.synchronization;

import com.melvotia.server.base.domain.configuration.MinimalConfigurationValue;
import com.melvotia.server.base.domain.synchronization.ConfigurationAssemblySynchronizationTo;
import com.melvotia.server.base.domain.synchronization.ConfigurationGroupSynchronizationTo;
import com.melvotia.server.base.domain.synchronization.ConfigurationNodeSynchronizationTo;
import com.melvotia.server.base.domain.synchronization.ConfigurationValueSynchronizationTo;
import com.melvotia.server.base.domain.synchronization.VersionedConfigurationGroupSynchronizationTo;
import com.melvotia.server.ha.domain.synchronization.model.HaConfigurationAssembly;
import com.melvotia.server.ha.domain.synchronization.model.HaConfigurationValue;
import com.melvotia.server.ha.domain.synchronization.model.HaVersionedConfigurationGroup;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

/**
 * Mapper for HA Mode, mapping from synchronization transfer objects to the
 * HA domain model.
 */
@Mapper(componentModel = "spring")
public interface SynchronizationDomainModelMapper {

	/**
	 * tenantKey and tenantId come from the versioned group, and the group id and key come from the
	 * plain group; MapStruct matches any other target property by name across both arguments.
	 */
	@Mappings({ @Mapping(target = "tenantKey", source = "vcg.tenantKey"), @Mapping(target = "tenantId", source = "vcg.tenantId"), @Mapping(target = "configurationGroupId", source = "cg.configurationGroupId"),
			@Mapping(target = "configurationGroupKey", source = "cg.configurationGroupKey") })
	HaVersionedConfigurationGroup map(ConfigurationGroupSynchronizationTo cg, VersionedConfigurationGroupSynchronizationTo vcg);

	/**
	 * configurationValues is left unset here, so the caller must fill the assembly's values
	 * separately.
	 */
	@Mapping(target = "configurationValues", ignore = true)
	HaConfigurationAssembly map(ConfigurationAssemblySynchronizationTo assembly);

	/**
	 * Fills the passed-in haConfigurationValue in place and returns it as the base
	 * MinimalConfigurationValue type. encryptedValue is left as it was, lastUpdatedAt takes the
	 * value's latestChange, and tenantId comes from the versioned group.
	 */
	@Mappings({ @Mapping(ignore = true, target = "encryptedValue"),
			@Mapping(source = "valueSynchronizationTo.latestChange", target = "lastUpdatedAt"),
			@Mapping(source = "versionedConfigurationGroupSynchronizationTo.tenantId", target = "tenantId") }

	)

	MinimalConfigurationValue<?> map(VersionedConfigurationGroupSynchronizationTo versionedConfigurationGroupSynchronizationTo, ConfigurationNodeSynchronizationTo configurationNodeSynchronizationTo,
			ConfigurationValueSynchronizationTo valueSynchronizationTo, @MappingTarget HaConfigurationValue haConfigurationValue);

}
