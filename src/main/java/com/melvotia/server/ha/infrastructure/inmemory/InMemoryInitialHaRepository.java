/*
 * Spring repository bean acting as the initial synchronization source while holding no persisted
 * data: the latest configuration update time, the versioned configuration groups and the revoked
 * API keys each come back as a Mono that completes without emitting a value.
 */
package com.melvotia.server.ha.infrastructure.inmemory;

import com.melvotia.server.ha.domain.synchronization.InitialSynchronizationSource;
import com.melvotia.server.ha.domain.synchronization.model.HaRevokedApiKey;
import com.melvotia.server.ha.domain.synchronization.model.HaSyncVersionedConfigurationGroup;

import java.time.ZonedDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public class InMemoryInitialHaRepository implements InitialSynchronizationSource {

    private static final Logger log = LoggerFactory.getLogger(InMemoryInitialHaRepository.class);

    @Override
    public Mono<ZonedDateTime> getLatestConfigurationValueUpdate() {
        return Mono.empty();
    }

    @Override
    public Mono<List<HaSyncVersionedConfigurationGroup>> getPersistedVersionedConfigurationGroupsValues() {
        // Empty rather than an empty list, so subscribers see completion with no element, not a
        // list of size zero.
        return Mono.empty();
    }

    @Override
    public Mono<List<HaRevokedApiKey>> getPersistedRevokedApiKeys() {
        return Mono.empty();
    }
}
