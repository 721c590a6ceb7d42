/*
 * Keeps local configuration in step through SyncClient, both on a fixed-rate schedule and once at
 * application start. Each run reads the repository's last synchronisation time and either requests
 * a full sync with no timestamp or an incremental one from the repository's last change. The
 * lastFullSync field, shared across runs, limits how often full syncs repeat.
 */
package com.melvotia.server.ha.domain.synchronization;

import com.melvotia.server.ha.domain.HaConfigurationRepository;
import com.melvotia.server.ha.domain.HaDomainConfigurationProperties;
import com.melvotia.server.ha.domain.SyncClient;

import java.time.OffsetDateTime;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class ManageSynchronizationService {

    private final HaDomainConfigurationProperties properties;
    private final HaConfigurationRepository haConfigurationRepository;
    private final SyncClient syncClient;

    /**
     * Starting at MIN makes the first check request a full sync even when the repository already
     * has a synchronisation time.
     */
    private OffsetDateTime lastFullSync = OffsetDateTime.MIN;


    @Scheduled(initialDelayString = "${melvotia.server.ha.synchronization.fixedRate:1000}", fixedRateString = "${melvotia.server.ha.synchronization.fixedRate:5000}")
    public void scheduleSynchronization() {

        OffsetDateTime lastSynchronisation = haConfigurationRepository.getLastSynchronisation();
        if(fullSyncNeeded(lastSynchronisation)) {
            syncClient.startSynchronisation(properties.getTenantsFilter(), properties.getEnvironmentsFilter(), null);
            // Set only after the call returns, so if the call throws, the next run tries a full
            // sync again.
            lastFullSync = OffsetDateTime.now();
        } else {

            OffsetDateTime lastChange = haConfigurationRepository.getLastChange();
            syncClient.startSynchronisation(properties.getTenantsFilter(), properties.getEnvironmentsFilter(), lastChange);

        }
    }

    @EventListener
    public void onApplicationEvent(@NonNull final ApplicationStartedEvent event) {
        log.info("Application marked as started, start synchronisation");
        // Runs one synchronisation right at startup instead of waiting for the scheduler's initial
        // delay.
        scheduleSynchronization();
    }

    @EventListener
    public void onApplicationEvent(@NonNull final ApplicationReadyEvent event) {
        // A null time here means no synchronisation has reached the repository yet.
        if(haConfigurationRepository.getLastSynchronisation() == null) {
            log.warn("Application marked as ready, but repository was not initialized successfully");
        } else {
            log.info("Initial data successfully set up.");
        }
    }


    /**
     * Example: with fullSyncAfter of one hour and the last full sync at 10:00, 10:30 gives 9:30,
     * which is not after 10:00, so the sync is incremental; 11:01 gives 10:01, so it is full.
     */
    boolean fullSyncNeeded(final OffsetDateTime lastSync) {
        return lastSync == null || OffsetDateTime.now().minus(properties.getFullSyncAfter()).isAfter(lastFullSync);
    }
}
