/*
 * Keeps the configuration data delivered by synchronization events in memory and answers
 * configuration, assembly, revocation and statistics queries from it. handleUpdateEvent fills the
 * stores: it removes deleted versioned groups, stores each updated group under several string
 * lookup keys together with its assemblies, refreshes the revoked API keys, and only then marks
 * the repository initialized. Many readers call checkInitialized first, so they throw until the
 * first event has been applied, then read a ConcurrentHashMap and throw a not-found exception on a
 * miss. The maps are shared between the event listener thread and request threads, while the
 * timestamps and the initialized flag are volatile. The class also holds a license string and
 * supplies a health indicator bean.
 */
package com.melvotia.server.ha.domain.synchronization;

import com.melvotia.server.base.domain.apikey.ApiKeyId;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssembly;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyProblemCodes;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroup;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupProblemCodes;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupSelectionMode;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.exception.MelvoTiaEntityNotFoundException;
import com.melvotia.server.base.domain.exception.MelvoTiaNotYetInitializedException;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.license.LicenseKeyRepository;
import com.melvotia.server.base.domain.tenant.TenantId;
import com.melvotia.server.base.domain.tenant.TenantKey;
import com.melvotia.server.ha.domain.HaConfigurationRepository;
import com.melvotia.server.ha.domain.HaRepositoryStatistics;
import com.melvotia.server.ha.domain.synchronization.events.SynchronizationReceivedEvent;
import com.melvotia.server.ha.domain.synchronization.model.HaConfigurationAssembly;
import com.melvotia.server.ha.domain.synchronization.model.HaRevokedApiKey;
import com.melvotia.server.ha.domain.synchronization.model.HaSyncVersionedConfigurationGroup;
import com.melvotia.server.ha.domain.synchronization.model.HaVersionedConfigurationGroup;

import io.micrometer.core.annotation.Timed;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import jakarta.annotation.Nonnull;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.actuate.health.Health;
import org.springframework.boot.actuate.health.HealthIndicator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * In-Memory Repository implementation.
 */
@Service
public class InMemoryHaRepository implements HaConfigurationRepository, LicenseKeyRepository {

    /**
     * Used only by handleUpdateEvent to log whether an event was applied or skipped.
     */
    private static final Logger log = LoggerFactory.getLogger(InMemoryHaRepository.class);
    /**
     * Message of the exception thrown by checkInitialized before the first applied event.
     */
    private static final String HA_IN_MEMORY_REPOSITORY_NOT_INITIALIZED = "HA in Memory Repository not initialized";
    // not allowed in keys, so the parts of a store key cannot run into each other
    private static final String KEY_SEPARATOR = ":";

    /**
     * One versioned group appears here under several string keys built by createKey, so the entry
     * count is higher than the number of distinct groups.
     */
    private final Map<String, HaVersionedConfigurationGroup> versionedConfigurationGroupMemoryStore = new ConcurrentHashMap<>();
    /**
     * Flat index of every stored assembly by its id, serving getAssembly, getConfigurationValues
     * and the statistics.
     */
    private final Map<ConfigurationAssemblyId, HaConfigurationAssembly> assemblyMemoryStore = new ConcurrentHashMap<>();
    /**
     * Keeps each versioned group's assembly list, so remove can find and delete exactly the
     * assemblies that group brought in.
     */
    private final Map<VersionedConfigurationGroupId, List<HaConfigurationAssembly>> versionedConfigurationMemoryStore = new ConcurrentHashMap<>();
    /**
     * Read only by getEnvironmentKey.
     */
    private final Map<EnvironmentId, EnvironmentKey> environmentStore = new ConcurrentHashMap<>();
    private final Map<ApiKeyId, HaRevokedApiKey> revokedApiKeyMemoryStore = new ConcurrentHashMap<>();
    // volatile: written by the event listener thread, read by request threads
    private volatile ZonedDateTime latestConfigurationUpdate;
    private volatile ZonedDateTime latestSynchronisation;
    /**
     * Written last in handleUpdateEvent. Because the write is volatile, a reader that sees true
     * also sees the map writes made before it.
     */
    private volatile boolean initialized = false;
    /**
     * A plain field held only in memory, so a stored license is gone after a restart.
     */
    private String license = null;

    /**
     * Micrometer records the duration of each call under this name, with the listed percentiles.
     * The other Timed methods follow the same pattern.
     */
    @Timed(value = "domain.InMemoryHaRepository.getLatestConfigurationUpdate", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public ZonedDateTime getLatestConfigurationUpdate() {
        checkInitialized();
        return latestConfigurationUpdate;
    }

    @Timed(value = "domain.InMemoryHaRepository.getLatestSynchronisation", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public ZonedDateTime getLatestSynchronisation() {
        // No initialization check here, so it can be called before any event arrives and then
        // returns null.
        return latestSynchronisation;
    }

    @Timed(value = "domain.InMemoryHaRepository.getVersionedConfigurationGroupTenantGroupVersion", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public VersionedConfigurationGroup getVersionedConfigurationGroup(final TenantKey tenantKey, final ConfigurationGroupKey configurationGroupKey, final Integer version) {
        checkInitialized();
        // Builds the form "tenant:group:version", for example "t:g:3", which update writes for
        // every stored group.
        final String key = createKey(tenantKey, configurationGroupKey, version);
        VersionedConfigurationGroup inMemoryValue = versionedConfigurationGroupMemoryStore.get(key);
        if (inMemoryValue != null) {
            return inMemoryValue;
        }
        throw MelvoTiaEntityNotFoundException.notFound(VersionedConfigurationGroupProblemCodes.VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_NUMBER, tenantKey, configurationGroupKey, version);
    }


    @Timed(value = "domain.InMemoryHaRepository.getVersionedConfigurationGroupTenantGroupSelectionMode", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public VersionedConfigurationGroup getVersionedConfigurationGroup(final TenantKey tenantKey, final ConfigurationGroupKey configurationGroupKey, final VersionedConfigurationGroupSelectionMode selectionMode) {
        checkInitialized();
        // Builds, for example, "t:g:LATEST". update writes this key only for groups flagged latest
        // or latest released, so any other mode always misses and throws.
        final String key = createKey(tenantKey, configurationGroupKey, selectionMode);
        VersionedConfigurationGroup inMemoryValue = versionedConfigurationGroupMemoryStore.get(key);
        if (inMemoryValue != null) {
            return inMemoryValue;
        }
        throw MelvoTiaEntityNotFoundException.notFound(VersionedConfigurationGroupProblemCodes.VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_SELECTOR, tenantKey, configurationGroupKey, selectionMode);
    }

    @Timed(value = "domain.InMemoryHaRepository.getVersionedConfigurationGroupGroupVersion", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public VersionedConfigurationGroup getVersionedConfigurationGroup(final ConfigurationGroupId configurationGroupId, final Integer version) {
        checkInitialized();
        // This key joins the group id and the version with no separator, matching the put in
        // update.
        final String key = createKey(configurationGroupId, version);
        VersionedConfigurationGroup inMemoryValue = versionedConfigurationGroupMemoryStore.get(key);
        if (inMemoryValue != null) {
            return inMemoryValue;
        }
        throw MelvoTiaEntityNotFoundException.notFound(VersionedConfigurationGroupProblemCodes.VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_GROUP_ID_NUMBER, configurationGroupId, version);
    }

    @Timed(value = "domain.InMemoryHaRepository.getVersionedConfigurationGroupGroupSelectionMode", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public VersionedConfigurationGroup getVersionedConfigurationGroup(final ConfigurationGroupId configurationGroupId, final VersionedConfigurationGroupSelectionMode selectionMode) {
        checkInitialized();
        // The mode name follows the group id directly, for example the id text followed by
        // "LATEST".
        final String key = createKey(configurationGroupId, selectionMode);
        VersionedConfigurationGroup inMemoryValue = versionedConfigurationGroupMemoryStore.get(key);
        if (inMemoryValue != null) {
            return inMemoryValue;
        }
        throw MelvoTiaEntityNotFoundException.notFound(VersionedConfigurationGroupProblemCodes.VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_GROUP_ID_SELECTOR, configurationGroupId, selectionMode);
    }

    @Timed(value = "domain.InMemoryHaRepository.getVersionedConfigurationGroupGroup", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public VersionedConfigurationGroup getVersionedConfigurationGroup(final VersionedConfigurationGroupId versionedConfigurationGroupId) {
        checkInitialized();
        // The versioned group id's own string is the key, exactly as update stores it.
        final String key = createKey(versionedConfigurationGroupId);
        VersionedConfigurationGroup inMemoryValue = versionedConfigurationGroupMemoryStore.get(key);
        if (inMemoryValue != null) {
            return inMemoryValue;
        }
        throw MelvoTiaEntityNotFoundException.notFound(VersionedConfigurationGroupProblemCodes.VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_ID, versionedConfigurationGroupId);
    }

    /**
     * Looks the group up by key when one is given, else by id; VERSION_NUMBER selects the given
     * version, any other mode the group flagged for that mode.
     */
    @Override
    public VersionedConfigurationGroup getVersionedConfigurationGroup(final TenantKey tenantKey, final ConfigurationGroupId configurationGroupId,
                                                                      final ConfigurationGroupKey configurationGroupKey, final Integer version,
                                                                      final VersionedConfigurationGroupSelectionMode selectionMode) {
        // Chooses the version branch by comparing the enum identity. A null selectionMode
        // therefore takes the mode branch and fails on the assertion or on the null passed to
        // createKey.
        final boolean byVersionNumber = VersionedConfigurationGroupSelectionMode.VERSION_NUMBER == selectionMode;
        // A non-null key wins even when an id is also given. Only when the key is null is the id
        // used, and it must then be non-null.
        if (configurationGroupKey != null) {
            return byVersionNumber ? getVersionedConfigurationGroup(tenantKey, configurationGroupKey, version)
                    : getVersionedConfigurationGroup(tenantKey, configurationGroupKey, selectionMode);
        }
        return byVersionNumber ? getVersionedConfigurationGroup(configurationGroupId, version)
                : getVersionedConfigurationGroup(configurationGroupId, selectionMode);
    }

    /**
     * Versioned group ids are unique across tenants, so the id alone finds the group.
     */
    @Override
    public VersionedConfigurationGroup getVersionedConfigurationGroup(final TenantKey tenantKey, final VersionedConfigurationGroupId versionedConfigurationGroupId) {
        return getVersionedConfigurationGroup(versionedConfigurationGroupId);
    }

    @Override
    @Timed(value = "domain.InMemoryHaRepository.getConfigurationValuesAssembly", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public List<ConfigurationValue<?>> getConfigurationValues(final ConfigurationAssemblyId configurationAssemblyId) {
        checkInitialized();
        // Returns the assembly's own value list; no copy is made here.
        HaConfigurationAssembly haConfigurationAssembly = assemblyMemoryStore.get(configurationAssemblyId);
        if (haConfigurationAssembly == null) {
            throw MelvoTiaEntityNotFoundException.notFound(ConfigurationAssemblyProblemCodes.CONFIGURATION_ASSEMBLY_NOT_FOUND, configurationAssemblyId);
        }
        return haConfigurationAssembly.getConfigurationValues();
    }

    @Override
    @Timed(value = "domain.InMemoryHaRepository.getAssembly", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public ConfigurationAssembly getAssembly(final ConfigurationAssemblyId assemblyId) {
        checkInitialized();
        final HaConfigurationAssembly assembly = assemblyMemoryStore.get(assemblyId);
        if (assembly == null) {
            throw MelvoTiaEntityNotFoundException.notFound(ConfigurationAssemblyProblemCodes.CONFIGURATION_ASSEMBLY_NOT_FOUND, assemblyId);
        }
        return assembly;
    }

    @Override
    @Timed(value = "domain.InMemoryHaRepository.getAssemblies", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public List<ConfigurationAssembly> getAssemblies(final VersionedConfigurationGroupId versionedConfigurationGroupId) {
        checkInitialized();
        final List<HaConfigurationAssembly> assemblies = versionedConfigurationMemoryStore.get(versionedConfigurationGroupId);
        if (assemblies == null) {
            throw MelvoTiaEntityNotFoundException.notFound(
                    ConfigurationAssemblyProblemCodes.CONFIGURATION_ASSEMBLY_NOT_FOUND_FOR_VERSIONED_CONFIGURATION_GROUP,
                    versionedConfigurationGroupId);
        }
        // Returns a new list so callers cannot add to or remove from the stored list of
        // assemblies.
        return new ArrayList<>(assemblies);
    }

    @Override
    public EnvironmentKey getEnvironmentKey(EnvironmentId environmentId) {
        // Returns null for an unknown id instead of throwing, and does not check initialization.
        return environmentStore.get(environmentId);
    }

    @Override
    @Timed(value = "domain.InMemoryHaRepository.isRevoked", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    public boolean isRevoked(ApiKeyId apiKeyId) {
        checkInitialized();
        // Any key present counts as revoked. Expired entries are purged only when the next update
        // event is applied.
        return revokedApiKeyMemoryStore.containsKey(apiKeyId);
    }


    /**
     * Null or empty filters do not restrict; the contexts come back sorted.
     */
    @Override
    public Collection<String> getDistinctContexts(final TenantId tenantId, final List<ConfigurationGroupId> groupIds, final List<ConfigurationAssemblyType> assemblyTypes) {
        checkInitialized();
        // Types are checked per assembly, while the tenant and group filters apply to each value
        // inside it.
        return assemblyMemoryStore.values().stream()
                .filter(a -> CollectionUtils.isEmpty(assemblyTypes) || assemblyTypes.contains(a.getType()))
                .flatMap(a -> a.getConfigurationValues().stream())
                .filter(v -> tenantId == null || tenantId.equals(v.getTenantId()))
                .filter(v -> CollectionUtils.isEmpty(groupIds) || groupIds.contains(v.getConfigurationGroupId()))
                .map(ConfigurationValue::getContext)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    @Override
    public HaRepositoryStatistics getStatistics() {
        final HaRepositoryStatistics statistics = new HaRepositoryStatistics();
        // Set.copyOf collapses the repeated entries of one group object stored under several keys
        // into one element, so the tenant and group counts below are not inflated.
        final Set<HaVersionedConfigurationGroup> groups = Set.copyOf(versionedConfigurationGroupMemoryStore.values());
        statistics.setLastSynchronisation(getLastSynchronisation());
        statistics.setLastChange(getLastChange());
        statistics.setTenantsCount(groups.stream().map(HaVersionedConfigurationGroup::getTenantKey).distinct().count());
        statistics.setConfigurationGroupsCount(groups.stream().map(HaVersionedConfigurationGroup::getConfigurationGroupId).distinct().count());
        // Uses the assembly-list map, which holds one entry per stored versioned group, instead of
        // the multi-key group map.
        statistics.setVersionedConfigurationGroupCount(versionedConfigurationMemoryStore.size());
        statistics.setConfigurationAssemblyCount(assemblyMemoryStore.size());
        // Adds up the value counts of all assemblies. Example: assemblies holding 2 and 5 values
        // give 7.
        statistics.setConfigurationValueCount(assemblyMemoryStore.values().stream().mapToLong(a -> a.getConfigurationValues().size()).sum());
        statistics.setRevokedApisCount(revokedApiKeyMemoryStore.size());
        return statistics;
    }

    @Override
    public OffsetDateTime getLastSynchronisation() {
        // Stays null until an event carrying a synchronisation time has arrived.
        return latestSynchronisation == null ? null : latestSynchronisation.toOffsetDateTime();
    }

    @Override
    public OffsetDateTime getLastChange() {
        return latestConfigurationUpdate == null ? null : latestConfigurationUpdate.toOffsetDateTime();
    }

    /**
     * The synchronized data carries no labels, so no label is ever found.
     */
    @Override
    public LabelId findLabel(final TenantId tenantId, final String label) {
        return null;
    }

    @Timed(value = "domain.InMemoryHaRepository.handleUpdateEvent", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
    @EventListener
    public void handleUpdateEvent(@Nonnull SynchronizationReceivedEvent event) {
        // The synchronisation time advances on every event that carries one, even when the data
        // below is then skipped.
        if (event.getLatestSynchronisation() != null) {
            latestSynchronisation = event.getLatestSynchronisation();
        }
        // Once initialized with a known update time, an event is skipped if it is not an update,
        // has no time, or its time is equal to or earlier than the stored one. Example: stored at
        // ten o'clock and event at ten or earlier, so it is skipped. The first event is always
        // applied because initialized is still false.
        if ( initialized && latestConfigurationUpdate != null && (!event.isUpdate() || event.getLatestConfigurationValueUpdate() == null
                || latestConfigurationUpdate.isEqual(event.getLatestConfigurationValueUpdate())
                || latestConfigurationUpdate.isAfter(event.getLatestConfigurationValueUpdate()))) {
            // No need to update the data in memory store. event is same or older
            log.info("No in memory store update needed. Synchronization event is same or older. current: {} vs given {}", latestConfigurationUpdate, event.getLatestConfigurationValueUpdate());
            return;
        }
        log.info("Start update in memory store. Deletes:{}, Updates:{}, Revoked ApiKeys:{}",
                event.getDeletedIds().size(), event.getUpdatedGroups().size(), event.getRevokedApiKeys().size());
        // Deletes run before updates, so a group that is both deleted and updated in the same
        // event ends up stored.
        event.getDeletedIds().forEach(this::remove);
        event.getUpdatedGroups().forEach(this::update);
        update(event.getRevokedApiKeys());
        // Taken from the event even when it is null; a null value makes the check above let the
        // next event through.
        latestConfigurationUpdate = event.getLatestConfigurationValueUpdate();

        log.info("Update in memory store completed.");
        // Set after all the data is written, so readers never pass checkInitialized while the
        // first event is only half applied.
        initialized = true;
    }

    private void remove(VersionedConfigurationGroupId versionedConfigurationGroupId) {
        // Collects the matching keys before removing them, so the map is not changed during its
        // own stream. Every key that points to this group is dropped, including LATEST keys.
        List<Map.Entry<String, HaVersionedConfigurationGroup>> entriesToDelete = versionedConfigurationGroupMemoryStore.entrySet().stream()
                .filter(v -> versionedConfigurationGroupId.equals(v.getValue().getVersionedConfigurationGroupId()))
                .collect(Collectors.toList());
        entriesToDelete.forEach(e -> versionedConfigurationGroupMemoryStore.remove(e.getKey()));
        // Assemblies are removed through the list stored for this group, so they must be cleared
        // before that list entry is dropped. A version never stored here has no list to clear.
        versionedConfigurationMemoryStore.getOrDefault(versionedConfigurationGroupId, List.of()).forEach(a -> assemblyMemoryStore.remove(a.getConfigurationAssemblyId()));
        // Runs after the assemblies are cleared because their ids are read from this list.
        versionedConfigurationMemoryStore.remove(versionedConfigurationGroupId);
    }

    /**
     * Stores one group under several string keys, one per lookup method, all pointing to the same
     * object. Example: tenant "t", group "g", version 3 gives the key "t:g:3". The LATEST and
     * LATEST_RELEASED keys are replaced by whichever group arriving later carries that flag. Keys
     * written for a previous flag holder stay until that group is removed.
     */
    private void update(HaSyncVersionedConfigurationGroup syncVersionedConfigurationGroup) {
        final HaVersionedConfigurationGroup vcg = syncVersionedConfigurationGroup.getVersionedConfigurationGroup();
        // see getVersionedConfigurationGroup(TenantKey tenantKey, ConfigurationGroupKey configurationGroupKey, Integer version)
        versionedConfigurationGroupMemoryStore.put(createKey(vcg.getTenantKey(), vcg.getConfigurationGroupKey(), vcg.getVersionNumber()), vcg);
        // see getVersionedConfigurationGroup(VersionedConfigurationGroupId versionedConfigurationGroupId)
        versionedConfigurationGroupMemoryStore.put(vcg.getVersionedConfigurationGroupId().toString(), vcg);
        // see getVersionedConfigurationGroup(ConfigurationGroupId configurationGroupId, Integer version)
        versionedConfigurationGroupMemoryStore.put(createKey(vcg.getConfigurationGroupId(), vcg.getVersionNumber()), vcg);
        if (vcg.isLatest()) {
            // see getVersionedConfigurationGroup(TenantKey tenantKey, ConfigurationGroupKey configurationGroupKey, VersionedConfigurationGroupSelectionMode selectionMode)
            versionedConfigurationGroupMemoryStore.put(createKey(vcg.getTenantKey(), vcg.getConfigurationGroupKey(), VersionedConfigurationGroupSelectionMode.LATEST), vcg);
            // see getVersionedConfigurationGroup(ConfigurationGroupId configurationGroupId, VersionedConfigurationGroupSelectionMode selectionMode)
            versionedConfigurationGroupMemoryStore.put(createKey(vcg.getConfigurationGroupId(), VersionedConfigurationGroupSelectionMode.LATEST), vcg);
        }
        if (vcg.isLatestReleased()) {
            // see getVersionedConfigurationGroup(TenantKey tenantKey, ConfigurationGroupKey configurationGroupKey, VersionedConfigurationGroupSelectionMode selectionMode)
            versionedConfigurationGroupMemoryStore.put(createKey(vcg.getTenantKey(), vcg.getConfigurationGroupKey(), VersionedConfigurationGroupSelectionMode.LATEST_RELEASED), vcg);
            // see getVersionedConfigurationGroup(ConfigurationGroupId configurationGroupId, VersionedConfigurationGroupSelectionMode selectionMode)
            versionedConfigurationGroupMemoryStore.put(createKey(vcg.getConfigurationGroupId(), VersionedConfigurationGroupSelectionMode.LATEST_RELEASED), vcg);
        }
        // Assemblies that an earlier version of the same group had but this one lacks are not
        // removed here.
        for (HaConfigurationAssembly assembly : syncVersionedConfigurationGroup.getConfigurationAssemblies()) {
            assemblyMemoryStore.put(assembly.getConfigurationAssemblyId(), assembly);
        }
        // see getAssemblies
        versionedConfigurationMemoryStore.put(vcg.getVersionedConfigurationGroupId(), syncVersionedConfigurationGroup.getConfigurationAssemblies());
    }

    private void update(List<HaRevokedApiKey> revokedApiKeys) {
        // Uses the server's local date at the time of the call.
        final LocalDate validUntilToday = LocalDate.now();
        // isBefore is strict, so a key valid until today stays and one valid until yesterday is
        // dropped. This purge runs before the new keys are put, so it only covers entries from
        // earlier events.
        revokedApiKeyMemoryStore.entrySet().removeIf(k -> k.getValue().getValidUntil().isBefore(validUntilToday));
        revokedApiKeys.forEach(a -> revokedApiKeyMemoryStore.put(a.getApiKeyId(), a));
    }

    public Set<ApiKeyId> getRevokedApiKeys() {
        // Returns the live key view of the map, not a copy, so it reflects later events.
        return revokedApiKeyMemoryStore.keySet();
    }

    public Set<VersionedConfigurationGroupId> getPersistedVersionedConfigurationGroupIds() {
        // Same live view, holding one id per versioned group currently stored.
        return versionedConfigurationMemoryStore.keySet();
    }

    /**
     * Shared guard for the read methods. It throws MelvoTiaNotYetInitializedException until
     * handleUpdateEvent has applied an event.
     */
    private void checkInitialized() {
        if (!initialized) {
            throw new MelvoTiaNotYetInitializedException(HA_IN_MEMORY_REPOSITORY_NOT_INITIALIZED);
        }
    }

    private static String createKey(TenantKey tenantKey, ConfigurationGroupKey configurationGroupKey, Integer version) {
        // Assertions run only when enabled with -ea. Without them, a null part fails at toString
        // with a NullPointerException.
        assert tenantKey != null;
        assert configurationGroupKey != null;
        assert version != null;
        return tenantKey.toString() + KEY_SEPARATOR + configurationGroupKey.toString() + KEY_SEPARATOR + version.toString();
    }

    private static String createKey(TenantKey tenantKey, ConfigurationGroupKey configurationGroupKey, VersionedConfigurationGroupSelectionMode selectionMode) {
        assert tenantKey != null;
        assert configurationGroupKey != null;
        assert selectionMode != null;
        return tenantKey.toString() + KEY_SEPARATOR + configurationGroupKey.toString() + KEY_SEPARATOR + selectionMode.name();
    }

    private String createKey(ConfigurationGroupId configurationGroupId, Integer version) {
        assert configurationGroupId != null;
        assert version != null;
        // The id text and the version digits are joined with no separator.
        return configurationGroupId.toString() + version.toString();
    }

    private String createKey(ConfigurationGroupId configurationGroupId, VersionedConfigurationGroupSelectionMode selectionMode) {
        assert configurationGroupId != null;
        assert selectionMode != null;
        // The mode's name follows the group id text directly.
        return configurationGroupId.toString() + selectionMode.name();
    }

    private String createKey(VersionedConfigurationGroupId versionedConfigurationGroupId) {
        assert versionedConfigurationGroupId != null;
        // Matches the key update writes from the versioned group id's toString.
        return versionedConfigurationGroupId.toString();
    }

    @Override
    public void save(String licenseKey) {
        // Overwrites any earlier key; null is accepted and get then returns null.
        license = licenseKey;
    }

    @Override
    public String get() {
        return license;
    }

    /**
     * Registers the health indicator below with this repository as its enclosing instance; called
     * through the bean's proxy, it runs on the repository itself.
     */
    @Bean("InMemoryRepositoryHealth")
    public HealthIndicator inMemoryRepositoryHealth() {
        // A non-static inner class, so the indicator reads this repository's fields directly.
        return new HealthCheck();
    }

    @SuppressWarnings("unused")
    public class HealthCheck implements HealthIndicator {
        @Override
        public Health health() {
            // Reports DOWN with no details until the first event has been applied.
            if (!initialized) {
                return Health.down().build();
            }
            final Health.Builder healthBuilder = Health.up()
                    .withDetail("revoked-api-keys", revokedApiKeyMemoryStore.size())
                    .withDetail("versioned-configuration-groups", versionedConfigurationGroupMemoryStore.size());
            // A null detail value is not added, so the timestamps appear only once they are known.
            if (latestConfigurationUpdate != null) {
                healthBuilder.withDetail("latest-configuration-update", latestConfigurationUpdate);
            }
            if (latestSynchronisation != null) {
                healthBuilder.withDetail("latest-sync", latestSynchronisation);
            }
            return healthBuilder.build();
        }
    }
}
