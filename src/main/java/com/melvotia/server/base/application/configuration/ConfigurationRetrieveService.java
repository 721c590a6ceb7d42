/*
 * Resolves configuration requests into the configuration values a caller may read. Each
 * request-based entry point first validates the request. It then resolves each requested entry to
 * a versioned configuration group for the request's tenant and asks the domain retrieve service
 * for priorities over those groups. Next it loads values from the repository by assembly id and
 * passes them through filterAndVerify, which picks the relevant values under a filter and runs a
 * read-permission check on them. getConfigurations reads only each group's default assembly, while
 * the getAssemblies variants read every active assembly of the groups, optionally limited by type.
 */
package com.melvotia.server.base.application.configuration;

import com.melvotia.server.base.application.configuration.model.AssemblyRequestDto;
import com.melvotia.server.base.application.configuration.model.ConfigAssemblyDto;
import com.melvotia.server.base.application.configuration.model.ConfigurationEntryRequestDto;
import com.melvotia.server.base.application.configuration.model.ConfigurationRequestDto;
import com.melvotia.server.base.application.keystore.model.ValueFilterDto;
import com.melvotia.server.base.domain.ConfigurationRepository;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configuration.ConfigurationValueRetrieveService;
import com.melvotia.server.base.domain.configuration.filter.ConfigurationFilter;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssembly;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupSelectionMode;
import com.melvotia.server.base.domain.security.AccessMode;
import com.melvotia.server.base.domain.security.FastPermissionService;
import com.melvotia.server.base.domain.tenant.TenantKey;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@AllArgsConstructor
public class ConfigurationRetrieveService {

    /**
     * Every value list this service returns is loaded through this repository, always by assembly
     * id.
     */
    private final ConfigurationRepository configurationRepository;
    private final BaseConfigurationValueDomainMapper baseConfigurationValueDomainMapper;
    private final ConfigurationValueRetrieveService configurationValueRetrieveService;
    private final FastPermissionService fastPermissionService;

    /**
     * This overload wraps each group id in an entry that selects the LATEST version, copies the
     * filter fields plus the key regex into a full request, and delegates. A null or empty id list
     * returns an immutable empty list before valueFilter is read, so valueFilter may be null only
     * in that case.
     */
    public List<ConfigurationValue<?>> getConfigurations(List<ConfigurationGroupId> configurationGroupIds, ValueFilterDto valueFilter, String filterRegex) {
        if (CollectionUtils.isEmpty(configurationGroupIds)) {
            return List.of();
        }

        List<ConfigurationEntryRequestDto> configurationGroupEntries = configurationGroupIds.stream()
            .map(configurationGroupId ->
                ConfigurationEntryRequestDto.builder()
                    .configurationGroupId(configurationGroupId)
                    .selectionMode(VersionedConfigurationGroupSelectionMode.LATEST)
                    .build()
            )
            .collect(Collectors.toList());

        ConfigurationRequestDto configurationRequest = ConfigurationRequestDto.builder()
            .configurations(configurationGroupEntries)
            .environmentId(valueFilter.getEnvironmentId())
            .dateTime(valueFilter.getValidAt())
            .version(valueFilter.getVersion())
            .context(valueFilter.getContext())
            .labels(valueFilter.getLabels())
            .keyRegex(filterRegex)
            .build();

        return getConfigurations(configurationRequest);
    }

    /**
     * The values of every resolved group's default assembly are concatenated in request order and
     * filtered as one list, together with priorities computed over all resolved groups, rather
     * than group by group.
     */
    public List<ConfigurationValue<?>> getConfigurations(ConfigurationRequestDto configurationRequest) {
        // Validation runs before any repository access.
        configurationRequest.validate();
        List<VersionedConfigurationGroup> versionedConfigurationGroups = getVersionedConfigurationGroups(configurationRequest);
        Map<ConfigurationGroupId, Integer> configurationGroupPriorities = configurationValueRetrieveService.getConfigurationGroupPriorities(versionedConfigurationGroups);

        List<ConfigurationValue<?>> allConfigurationValues = versionedConfigurationGroups.stream()
            .map(vcg -> configurationRepository.getConfigurationValues(vcg.getDefaultAssemblyId()))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());

        ConfigurationFilter configurationFilter = generateFilter(configurationRequest);

        return filterAndVerify(configurationFilter, allConfigurationValues, configurationGroupPriorities);
    }

    /**
     * Maps each active assembly of the requested groups to its own filtered value list; default
     * assemblies are not merged here, unlike in the DTO variant. A null or empty type filter keeps
     * every type. Collectors.toMap gives no order guarantee and throws IllegalStateException if
     * two resolved assemblies are equal keys.
     */
    public Map<ConfigurationAssembly, List<ConfigurationValue<?>>> getAssemblies(
        List<ConfigurationAssemblyType> assemblyFilter,
        ConfigurationRequestDto request) {
        request.validate();

        List<VersionedConfigurationGroup> versionedConfigurationGroups = getVersionedConfigurationGroups(request);
        Map<ConfigurationGroupId, Integer> configurationGroupPriorities = configurationValueRetrieveService.getConfigurationGroupPriorities(versionedConfigurationGroups);

        // Assemblies are fetched by versioned group id, and inactive ones are dropped before the
        // type filter is applied.
        List<ConfigurationAssembly> assemblies = versionedConfigurationGroups.stream()
            .map(vcg -> configurationRepository.getAssemblies(vcg.getVersionedConfigurationGroupId()))
            .flatMap(Collection::stream)
            .filter(ConfigurationAssembly::isActive)
            .filter(assembly -> assemblyFilter == null || assemblyFilter.isEmpty() || assemblyFilter.contains(assembly.getType()))
            .toList();

        ConfigurationFilter configurationFilter = generateFilter(request);

        return assemblies.stream()
            .collect(Collectors.toMap(Function.identity(), assembly -> {
                // Each assembly's values are loaded and filtered separately, but they share the
                // priorities of all requested groups.
                List<ConfigurationValue<?>> values = this.configurationRepository.getConfigurationValues(assembly.getConfigurationAssemblyId());
                return filterAndVerify(configurationFilter, values, configurationGroupPriorities);
            }));
    }

    /**
     * Gets the assemblies based on the given request.
     *
     * @param configurationRequest The request.
     * @return The assemblies & values generated
     */
    public List<ConfigAssemblyDto> getAssemblies(AssemblyRequestDto configurationRequest) {
        // AssemblyRequestDto is passed wherever a ConfigurationRequestDto is expected, so the
        // shared group resolution and filter building apply to it unchanged.
        configurationRequest.validate();

        List<VersionedConfigurationGroup> versionedConfigurationGroups = getVersionedConfigurationGroups(configurationRequest);
        Map<ConfigurationGroupId, Integer> configurationGroupPriorities = configurationValueRetrieveService.getConfigurationGroupPriorities(versionedConfigurationGroups);
        List<ConfigurationAssemblyType> assemblyFilter = configurationRequest.getAssemblyFilter();

        List<ConfigurationAssembly> assemblies = versionedConfigurationGroups.stream()
            .map(vcg -> configurationRepository.getAssemblies(vcg.getVersionedConfigurationGroupId()))
            .flatMap(Collection::stream)
            .filter(ConfigurationAssembly::isActive)
            .filter(assembly -> assemblyFilter == null || assemblyFilter.isEmpty() || assemblyFilter.contains(assembly.getType()))
            .toList();

        ConfigurationFilter configurationFilter = generateFilter(configurationRequest);

        // The result holds the merged default DTO first, if there is one, then one DTO per
        // non-default assembly in resolution order. If the type filter includes DEFAULT but no
        // active default assembly exists, an empty DEFAULT DTO is still added.
        List<ConfigAssemblyDto> collectedAssemblies = new LinkedList<>();
        // default assembly processing: the values of all default assemblies are merged into one assembly
        if (assemblyFilter == null || assemblyFilter.isEmpty() || assemblyFilter.contains(ConfigurationAssemblyType.DEFAULT)) {
            // Example: two groups, each with one active default and one active non-default
            // assembly, and no type filter. The result is three DTOs: one DEFAULT DTO holding both
            // default assemblies' values filtered together, followed by the two non-default DTOs.
            List<ConfigurationValue<?>> defaultAssemblyValues = assemblies.stream()
                .filter(a -> ConfigurationAssemblyType.DEFAULT == a.getType())
                .map(ca -> this.configurationRepository.getConfigurationValues(ca.getConfigurationAssemblyId()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

            List<ConfigurationValue<?>> filteredConfigurationValues =
                filterAndVerify(configurationFilter, defaultAssemblyValues, configurationGroupPriorities);

            // The merged DTO gets only a type and values. Application, name and id stay unset,
            // because it does not stand for a single stored assembly.
            ConfigAssemblyDto defaultAssembly = new ConfigAssemblyDto();
            defaultAssembly.setType(ConfigurationAssemblyType.DEFAULT);
            defaultAssembly.setConfigurationValues(
                filteredConfigurationValues.stream().map(baseConfigurationValueDomainMapper::convert).collect(Collectors.toList())
            );
            collectedAssemblies.add(defaultAssembly);
        }

        // Default assemblies are skipped here because they were handled above or already removed
        // by the type filter.
        assemblies.stream()
            .filter(assembly -> ConfigurationAssemblyType.DEFAULT != assembly.getType())
            .map(assembly -> {
                List<ConfigurationValue<?>> values = this.configurationRepository.getConfigurationValues(assembly.getConfigurationAssemblyId());
                List<ConfigurationValue<?>> filteredValues = filterAndVerify(configurationFilter, values, configurationGroupPriorities);
                return baseConfigurationValueDomainMapper.convert(assembly, filteredValues);
            })
            .forEach(collectedAssemblies::add);

        return collectedAssemblies;
    }

    /**
     * Reads one given assembly directly, with no request validation and no group resolution. The
     * filter carries neither an environment key nor a key regex, and priorities are requested for
     * an empty group list.
     */
    public List<ConfigurationValue<?>> getConfigurationsContainedInAssembly(ConfigurationAssembly assembly,
        ValueFilterDto valueFilter) {
        ConfigurationFilter configurationFilter = ConfigurationFilter.builder()
            .context(valueFilter.getContext())
            .labels(valueFilter.getLabels())
            .environmentId(valueFilter.getEnvironmentId())
            .validAt(valueFilter.getValidAt())
            .version(valueFilter.getVersion())
            .build();
        List<ConfigurationValue<?>> allConfigurationValues = configurationRepository.getConfigurationValues(assembly.getConfigurationAssemblyId());

        Map<ConfigurationGroupId, Integer> configurationGroupPriorities =
            this.configurationValueRetrieveService.getConfigurationGroupPriorities(List.of());

        return filterAndVerify(configurationFilter, allConfigurationValues, configurationGroupPriorities);
    }

    private List<ConfigurationValue<?>> filterAndVerify(ConfigurationFilter configurationFilter,
        List<ConfigurationValue<?>> values,
        Map<ConfigurationGroupId, Integer> priorityMap) {
        // Relevant values are picked first, and then the read check covers exactly the picked
        // values. Values dropped by the filter are therefore never permission-checked. Every
        // public method returns its values through this method.
        List<ConfigurationValue<?>> configurationValues = configurationValueRetrieveService.pickRelevantConfigurationValues(values, priorityMap, configurationFilter);
        fastPermissionService.checkPermission(AccessMode.READ, configurationValues);
        return configurationValues;
    }

    private ConfigurationFilter generateFilter(ConfigurationRequestDto configurationRequest) {
        // Copies both the environment key and the environment id from the request, along with
        // context, labels, the date-time as validAt, version and key regex.
        return ConfigurationFilter.builder()
            .environment(configurationRequest.getEnvironmentKey())
            .environmentId(configurationRequest.getEnvironmentId())
            .context(configurationRequest.getContext())
            .labels(configurationRequest.getLabels())
            .validAt(configurationRequest.getDateTime())
            .version(configurationRequest.getVersion())
            .keyRegex(configurationRequest.getKeyRegex())
            .build();
    }

    private TenantKey getTenantKey(ConfigurationRequestDto configurationRequest) {
        TenantKey tenantKey = configurationRequest.getTenantKey();
        if (tenantKey == null) {
            // A request with no tenant is resolved against the default tenant.
            return TenantKey.DEFAULT_TENANT;
        }

        return tenantKey;
    }

    /**
     * Picks the lookup by fixed precedence: group key, then group id, then versioned group id, and
     * the first non-null wins. For example, an entry carrying both a key and an id is looked up by
     * key only. The version number and selection mode apply only to the first two lookups. An
     * entry with none of the three set throws IllegalStateException.
     */
    private VersionedConfigurationGroup getVersionedConfigurationGroup(TenantKey tenantKey,
        ConfigurationEntryRequestDto configurationEntryRequest) {
        ConfigurationGroupKey configurationGroupKey = configurationEntryRequest.getConfigurationGroupKey();
        Integer configurationGroupVersionNumber = configurationEntryRequest.getConfigurationGroupVersionNumber();
        if (configurationGroupKey != null) {
            return configurationRepository.getVersionedConfigurationGroup(
                tenantKey,
                null,
                configurationGroupKey,
                configurationGroupVersionNumber,
                configurationEntryRequest.getSelectionMode()
            );
        }

        ConfigurationGroupId configurationGroupId = configurationEntryRequest.getConfigurationGroupId();
        if (configurationGroupId != null) {
            return configurationRepository.getVersionedConfigurationGroup(
                tenantKey,
                configurationGroupId,
                null,
                configurationGroupVersionNumber,
                configurationEntryRequest.getSelectionMode()
            );
        }

        if (configurationEntryRequest.getVersionedConfigurationGroupId() != null) {
            return configurationRepository.getVersionedConfigurationGroup(
                tenantKey,
                configurationEntryRequest.getVersionedConfigurationGroupId()
            );
        }

        throw new IllegalStateException("Unable to find the suitable versioned configuration group selection query based on the given request data");
    }

    private List<VersionedConfigurationGroup> getVersionedConfigurationGroups(
        ConfigurationRequestDto configurationRequest) {

        // All entries are resolved with the same tenant, giving one group per entry in entry
        // order.
        TenantKey tenantKey = getTenantKey(configurationRequest);
        return configurationRequest.getConfigurations()
            .stream()
            .map(r -> getVersionedConfigurationGroup(tenantKey, r))
            .collect(Collectors.toList());
    }

}
