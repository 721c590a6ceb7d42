/*
 * Keeps an in-memory copy of configuration data in step with a management server. At startup,
 * initialize loads the persisted groups, revoked API keys and latest value-update timestamp into
 * the in-memory repository. It then runs one synchronization and applies that result as well, and
 * only after that does initializationCompleted become true. From then on the scheduled method asks
 * the REST client for updates newer than the repository's timestamp, filtered by tenant,
 * environment and configuration group properties, and publishes the result as a
 * SynchronizationReceivedEvent. Startup and scheduled runs share the lock and the locked flag, so
 * they cannot overlap.
 */
package com.melvotia.server.ha.application;

import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.synchronization.ConfigurationGroupSynchronizationTo;
import com.melvotia.server.base.domain.synchronization.ConfigurationNodeSynchronizationTo;
import com.melvotia.server.base.domain.synchronization.ConfigurationValueSynchronizationTo;
import com.melvotia.server.base.domain.synchronization.SynchronizationTo;
import com.melvotia.server.base.domain.synchronization.VersionedConfigurationGroupSynchronizationTo;
import com.melvotia.server.base.domain.tenant.TenantKey;
import com.melvotia.server.ha.domain.synchronization.HighAvailabilityConfiguration;
import com.melvotia.server.ha.domain.synchronization.InMemoryHaRepository;
import com.melvotia.server.ha.domain.synchronization.InitialSynchronizationSource;
import com.melvotia.server.ha.domain.synchronization.SynchronizationDomainModelMapper;
import com.melvotia.server.ha.domain.synchronization.SynchronizationRestClient;
import com.melvotia.server.ha.domain.synchronization.events.SynchronizationReceivedEvent;
import com.melvotia.server.ha.domain.synchronization.model.HaConfigurationAssembly;
import com.melvotia.server.ha.domain.synchronization.model.HaConfigurationValue;
import com.melvotia.server.ha.domain.synchronization.model.HaRevokedApiKey;
import com.melvotia.server.ha.domain.synchronization.model.HaSyncVersionedConfigurationGroup;
import com.melvotia.server.ha.domain.synchronization.model.HaSynchronization;
import com.melvotia.server.ha.domain.synchronization.model.HaVersionedConfigurationGroup;

import jakarta.annotation.PostConstruct;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Mono;

@Service
public class ManageSynchronizationService {

    private static final Logger log = LoggerFactory.getLogger(ManageSynchronizationService.class);

    // Placeholder meaning "no configuration value update persisted yet"
    private static final ZonedDateTime MIN_UTC = ZonedDateTime.of(LocalDateTime.MIN, ZoneId.of("UTC"));

    /**
     * Read on every scheduled run, for the enable flag and the three filters, rather than once at
     * construction.
     */
    private final Environment environment;

    private final InitialSynchronizationSource initialSynchronizationSource;

    private final InMemoryHaRepository inMemoryHaRepository;

    private final SynchronizationRestClient synchronizationRestClient;

    private final SynchronizationDomainModelMapper synchronizationDomainModelMapper;

    private final ApplicationEventPublisher applicationEventPublisher;

    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Set only inside the startup path after the first synchronization result has been applied;
     * until then scheduleSynchronization returns at once.
     */
    private boolean initializationCompleted = false;

    /**
     * True from the moment a run claims it until that run's Mono terminates; it is checked and set
     * only while the ReentrantLock is held.
     */
    private boolean locked = false;

    public ManageSynchronizationService(Environment environment,
                                        InitialSynchronizationSource initialSynchronizationSource,
                                        InMemoryHaRepository inMemoryHaRepository,
                                        SynchronizationRestClient synchronizationRestClient,
                                        SynchronizationDomainModelMapper synchronizationDomainModelMapper,
                                        ApplicationEventPublisher applicationEventPublisher) {
        this.environment = environment;
        this.initialSynchronizationSource = initialSynchronizationSource;
        this.inMemoryHaRepository = inMemoryHaRepository;
        this.synchronizationRestClient = synchronizationRestClient;
        this.synchronizationDomainModelMapper = synchronizationDomainModelMapper;
        this.applicationEventPublisher = applicationEventPublisher;
    }

    @PostConstruct
    public void initialize() {
        // defaultIfEmpty matters here because zipWith with an empty Mono completes empty, which
        // would skip the whole startup load; empty sources become empty lists instead.
        Mono<List<HaRevokedApiKey>> persistedRevokedApiKeys = initialSynchronizationSource.getPersistedRevokedApiKeys()
                .defaultIfEmpty(Collections.emptyList());
        Mono<List<HaSyncVersionedConfigurationGroup>> configurationValues =
                initialSynchronizationSource.getPersistedVersionedConfigurationGroupsValues()
                        .defaultIfEmpty(Collections.emptyList());
        // zip needs a value, so a missing timestamp is replaced by MIN_UTC here and turned back
        // into null when the snapshot is built.
        initialSynchronizationSource.getLatestConfigurationValueUpdate()
                .defaultIfEmpty(MIN_UTC)
                .doOnNext(latestSynchronization -> log.info("Startup Synchronization. Latest repository version: {}", latestSynchronization))
                .zipWith(configurationValues)
                .zipWith(persistedRevokedApiKeys)
                .map(tuple -> {
                    // Nested zipWith gives ((timestamp, groups), revokedKeys), so the timestamp
                    // and groups sit one level deeper than the revoked keys.
                    ZonedDateTime latestSync = tuple.getT1().getT1();
                    HaSynchronization haSynchronization = new HaSynchronization();
                    // The persisted snapshot is a full state, so it carries no deletions.
                    haSynchronization.setDeleteGroups(Collections.emptyList());
                    haSynchronization.setLatestConfigurationValueUpdate(MIN_UTC.equals(latestSync) ? null : latestSync);
                    haSynchronization.setUpdateGroups(tuple.getT1().getT2());
                    haSynchronization.setHaRevokedApiKeys(tuple.getT2());

                    return haSynchronization;
                })
                .flatMap(this::initialize)
                .subscribe(loadPerformed -> {
                    log.info("Startup synchronisation load completed.");
                });
    }


    /**
     * The order matters: the persisted snapshot goes into the repository first, so synchronize
     * reads its timestamp and requests only newer updates. The server result is then applied to
     * the repository directly, and only after that is the service marked initialized.
     */
    private Mono<Boolean> initialize(HaSynchronization synchronization) {
        inMemoryHaRepository.handleUpdateEvent(new SynchronizationReceivedEvent(this, synchronization));

        return synchronize().map(v -> {
            SynchronizationReceivedEvent syncEvent = createSynchronizationReceivedEvent(v);
            inMemoryHaRepository.handleUpdateEvent(syncEvent);
            initializationCompleted = true;
            return true;
        });
    }

    /**
     * Runs first after initialDelay and then at a fixed rate taken from the property named
     * fixedDelay, both 5000 ms by default; a tick that fires while a run is still in flight gets
     * an empty Mono from synchronize.
     */
    @Scheduled(initialDelayString = "${melvotia.server.ha.synchronization.initialDelay:5000}",
            fixedRateString = "${melvotia.server.ha.synchronization.fixedDelay:5000}")
    public void scheduleSynchronization() {

        if (!initializationCompleted) {
            log.debug("No synchronization - not yet initialized");
            return;
        }

        // A missing property yields null, which counts as disabled.
        boolean synchronizationEnabled = Boolean.TRUE.equals(environment.getProperty(HighAvailabilityConfiguration.SYNCHRONIZATION_ENABLED, Boolean.class));

        if (!synchronizationEnabled) {
            log.debug("No synchronization - not enabled");
            return;
        }

        // The subscribe starts the request; the scheduler thread returns before the response
        // arrives.
        synchronize().subscribe(a -> {
            log.debug("Scheduled synchronisation completed.");
        });
    }

    private Mono<SynchronizationTo> synchronize() {
        // Becomes true only when this call itself set the flag; it stays false when tryLock times
        // out, the thread is interrupted, or another run already holds the flag.
        boolean lockedByMe = false;
        try {
            // The ReentrantLock only guards the check-and-set of the locked flag and is released
            // in the finally block. The locked flag stays true for the whole asynchronous run and
            // is cleared in doFinally when the run ends, also when the request or a listener of the
            // published event fails. A second call made while a run is in flight therefore gets
            // an empty Mono instead of starting an overlapping request.
            boolean lockReceived = lock.tryLock(1, TimeUnit.SECONDS);
            if (lockReceived && !locked) {
                locked = true;
                lockedByMe = true;
            }
        } catch (InterruptedException e) {
            log.info("Interrupted while acquiring lock");
            // Restores the interrupt status that the caught exception cleared; the call then
            // returns an empty Mono.
            Thread.currentThread().interrupt();
        } finally {
            // Guarded because tryLock may have failed or been interrupted, and unlocking a lock
            // the thread does not hold throws IllegalMonitorStateException.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }

        if (lockedByMe) {
            log.info("Start synchronization");
            long start = System.currentTimeMillis();
            // Read before the request, this value is both the lower bound sent to getUpdates and
            // the timestamp of the fallback result used when the request fails or returns nothing.
            ZonedDateTime latestSynchronization = inMemoryHaRepository.getLatestConfigurationUpdate();
            Set<TenantKey> tenantFilter = getTenantFilter();
            Set<EnvironmentKey> environmentFilter = getEnvironmentFilter();
            Set<ConfigurationGroupKey> configurationGroupFilter = getConfigurationGroupFilter();
            // cache replays the single response to any further subscriber instead of issuing the
            // HTTP call again.
            return synchronizationRestClient.getUpdates(tenantFilter, configurationGroupFilter, environmentFilter, latestSynchronization)
                    .cache()
                    .onErrorResume(t -> {
                        // HTTP error responses are logged with their status and message only; any
                        // other failure is logged with its stack trace.
                        if (t instanceof WebClientResponseException webClientException) {
                            log.warn("Unable to synchronize configuration values with management server: {}: {}",
                                    webClientException.getStatusCode(),
                                    webClientException.getMessage());
                        } else {
                            log.warn("Unable to synchronize with configuration values with management server", t);
                        }
                        // A failed request falls through defaultIfEmpty and is reported as a run
                        // with no changes, keeping the previous timestamp.
                        return Mono.empty();
                    })
                    .defaultIfEmpty(new SynchronizationTo(latestSynchronization))
                    .map(synchronisationTo -> {
                        // The event is published inside map, before the subscriber sees the value;
                        // an exception thrown here turns into an error signal, which doFinally
                        // still handles.
                        notifyChanges(synchronisationTo);
                        log.info("Synchronization completed after {} msec.", System.currentTimeMillis() - start);
                        return synchronisationTo;
                    })
                    .doFinally(signal -> locked = false);
        }
        return Mono.empty();
    }

    private void notifyChanges(SynchronizationTo synchronizationTo) {

        // Example: with a previous update at 10:00, a response stamped 10:00 or null only
        // publishes a no-change event carrying the current time and the response timestamp. A
        // response stamped 10:05 publishes the full event. When the repository has no previous
        // timestamp, the full event is always built.
        ZonedDateTime previousSynchronization = inMemoryHaRepository.getLatestConfigurationUpdate();
        if (previousSynchronization != null &&
                (synchronizationTo.getLatestConfigurationUpdate() == null ||
                        !synchronizationTo.getLatestConfigurationUpdate().isAfter(previousSynchronization))) {
            log.debug("No event sent. No updates");
            applicationEventPublisher.publishEvent(new SynchronizationReceivedEvent(this, ZonedDateTime.now(),
                    synchronizationTo.getLatestConfigurationUpdate()));
            return;
        }

        SynchronizationReceivedEvent synchronizationReceivedEvent = createSynchronizationReceivedEvent(synchronizationTo);
        log.debug("Synchronization event prepared");

        applicationEventPublisher.publishEvent(synchronizationReceivedEvent);
        log.debug("Synchronization event published");
    }

    /**
     * Flattens the response, tenant by tenant, into one HaSynchronization: each group's deletes
     * and converted updates are appended, and each tenant's revoked keys become HaRevokedApiKey
     * entries. It expects the snapshot's getters to return lists that accept additions. With null
     * tenants, the event carries only the two timestamps.
     */
    private SynchronizationReceivedEvent createSynchronizationReceivedEvent(SynchronizationTo synchronizationTo) {
        HaSynchronization haSynchronization = new HaSynchronization();
        // This is the time of this run, kept apart from the server's value-update timestamp on the
        // next line.
        haSynchronization.setLatestSynchronisation(ZonedDateTime.now());
        haSynchronization.setLatestConfigurationValueUpdate(synchronizationTo.getLatestConfigurationUpdate());

        if (synchronizationTo.getTenants() != null) {
            synchronizationTo.getTenants().forEach(t -> {
                t.getConfigurationGroups().forEach(cg -> {
                    if (cg.getDeletes() != null && !cg.getDeletes().isEmpty()) {
                        haSynchronization.getDeleteGroups().addAll(cg.getDeletes());
                    }
                    if (cg.getUpdates() != null && !cg.getUpdates().isEmpty()) {
                        cg.getUpdates().forEach(vcg -> haSynchronization.getUpdateGroups().add(createSyncVersionedConfigurationGroup(cg, vcg)));
                    }
                });

                if (t.getRevokedApiKeys() != null && !t.getRevokedApiKeys().isEmpty()) {
                    t.getRevokedApiKeys().forEach(a -> haSynchronization.getHaRevokedApiKeys().add(
                            new HaRevokedApiKey(a.getApiKeyId(), a.getValidUntil())
                    ));
                }
            });
        }
        return new SynchronizationReceivedEvent(this, haSynchronization);
    }

    /**
     * The group header goes through the mapper, and each assembly is mapped too. All values from
     * every node of an assembly are appended to that assembly in a flat list, node by node.
     * Example: an assembly with two nodes holding 3 and 1 values ends up with 4
     * HaConfigurationValue entries.
     */
    private HaSyncVersionedConfigurationGroup createSyncVersionedConfigurationGroup(ConfigurationGroupSynchronizationTo cg, VersionedConfigurationGroupSynchronizationTo vcg) {
        HaVersionedConfigurationGroup versionedConfigurationGroup = synchronizationDomainModelMapper.map(cg, vcg);
        List<HaConfigurationAssembly> assemblies = vcg.getAssemblies().stream()
                .map(a -> {
                    HaConfigurationAssembly assembly = synchronizationDomainModelMapper.map(a);
                    for (ConfigurationNodeSynchronizationTo node : a.getConfigurationNodes()) {
                        for (ConfigurationValueSynchronizationTo value : node.getConfigurationValues()) {
                            assembly.getConfigurationValues().add(
                                    synchronizationDomainModelMapper.map(vcg, node, value, new HaConfigurationValue()));
                        }
                    }
                    return assembly;
                })
                .collect(Collectors.toList());

        HaSyncVersionedConfigurationGroup syncVcg = new HaSyncVersionedConfigurationGroup();
        syncVcg.setVersionedConfigurationGroup(versionedConfigurationGroup);
        syncVcg.setConfigurationAssemblies(assemblies);
        return syncVcg;
    }

    /**
     * The three filters differ only in their property name and the parser that turns each
     * comma-separated part into a key.
     */
    private Set<EnvironmentKey> getEnvironmentFilter() {
        return getFilter(HighAvailabilityConfiguration.ENVIRONMENT_FILTER, EnvironmentKey::fromString);
    }

    private Set<TenantKey> getTenantFilter() {
        return getFilter(HighAvailabilityConfiguration.TENANT_FILTER, TenantKey::fromString);
    }

    private Set<ConfigurationGroupKey> getConfigurationGroupFilter() {
        return getFilter(HighAvailabilityConfiguration.CONFIGURATION_GROUP_FILTER, ConfigurationGroupKey::fromString);
    }

    /**
     * An unset property yields an empty set. The value is split on commas, and each part is stripped
     * by the key's fromString, so "a, b" produces the keys "a" and "b".
     */
    private <T> Set<T> getFilter(final String key, final Function<String, T> creator) {
        // An empty property value is not null, so it still reaches split, and the creator is
        // called with an empty string. Equal keys collapse into one entry of the set.
        String value = environment.getProperty(key);
        if (value == null) {
            return Collections.emptySet();
        }

        return Stream.of(value.split(","))
                .map(creator)
                .collect(Collectors.toSet());
    }

    /**
     * Package-private, so code in the same package can set the flag without running the startup
     * load.
     */
    void setInitializationCompleted(final boolean initializationCompleted) {
        this.initializationCompleted = initializationCompleted;
    }
}
