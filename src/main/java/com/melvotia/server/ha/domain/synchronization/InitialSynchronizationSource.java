/*
 * Declares the reads needed for initial synchronization: when a configuration value was last
 * updated, the stored versioned configuration groups and the stored revoked API keys, each
 * delivered as a Reactor Mono.
 */
package com.melvotia.server.ha.domain.synchronization;

import com.melvotia.server.ha.domain.synchronization.model.HaRevokedApiKey;
import com.melvotia.server.ha.domain.synchronization.model.HaSyncVersionedConfigurationGroup;

import java.time.ZonedDateTime;
import java.util.List;

import reactor.core.publisher.Mono;

public interface InitialSynchronizationSource {

	Mono<ZonedDateTime> getLatestConfigurationValueUpdate();

	Mono<List<HaSyncVersionedConfigurationGroup>> getPersistedVersionedConfigurationGroupsValues();

	Mono<List<HaRevokedApiKey>> getPersistedRevokedApiKeys();
}
