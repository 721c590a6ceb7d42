/*
 * Pulls the latest HA state from the remote API in one blocking call, turning domain keys into
 * plain strings first. An atomic flag makes concurrent or overlapping calls return immediately
 * instead of starting a second request. A successful response is counted for logging and
 * republished as a SyncClientSynchronizationReceivedEvent. A failure is logged and swallowed, and
 * the flag is cleared on both paths so the next call can run.
 */
package com.melvotia.server.ha.infrastructure.sync.client;

import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.tenant.TenantKey;
import com.melvotia.server.ha.domain.SyncClient;
import com.melvotia.server.ha.infrastructure.sync.client.api.InternalHaSynchronizationApi;
import com.melvotia.server.ha.infrastructure.sync.client.model.SynchronizationResponseDto;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.context.ApplicationEventPublisher;

import reactor.core.publisher.Mono;

@AllArgsConstructor
@Slf4j
public class SyncClientImpl implements SyncClient {

	/**
	 * Shared by every call on this instance; set by compareAndSet before the request and cleared
	 * in both the success mapping and the error handler.
	 */
	private final AtomicBoolean syncRunning = new AtomicBoolean(false);

	private final InternalHaSynchronizationApi api;

	private final ApplicationEventPublisher applicationEventPublisher;

	public void startSynchronisation(List<TenantKey> tenantKeys, List<EnvironmentKey> environmentKeys,
									 OffsetDateTime lastChange) {

		// Null or empty key lists become null rather than an empty list, so no filter values are
		// sent; for example [t1, t2] becomes ["t1", "t2"] and [] becomes null.
		List<String> tenantKeyParam = CollectionUtils.isEmpty(tenantKeys) ? null : tenantKeys.stream().map(TenantKey::getKey).toList();
		List<String> environmentKeyParam = CollectionUtils.isEmpty(environmentKeys) ? null : environmentKeys.stream().map(EnvironmentKey::getKey).toList();

		log.info("Start synchronisation with tenantKey={}, environmentKeys={} and lastChange={}",
				tenantKeyParam, environmentKeyParam, lastChange);
		// Only the caller that flips the flag from false to true proceeds; a second caller
		// arriving while a request is in flight logs and returns without touching the flag.
		if (!syncRunning.compareAndSet(false, true)) {
			log.warn("Synchronisation still running, skipping.");
			return;
		}

		// block() makes the whole exchange synchronous, so the caller's thread waits until the
		// event is published or the error is handled.
		api.getLatestState(tenantKeyParam, environmentKeyParam, lastChange)
				.map(response -> {
					long numberOfChanges = getNumberOfChanges(response);
					log.info("Synchronisation values received. Changes={}, LastChange={}. Publishing event",
							numberOfChanges,
							response.getLastChange());
					applicationEventPublisher.publishEvent(new SyncClientSynchronizationReceivedEvent(response));
					// Cleared only after publishEvent returns, so a new synchronization cannot
					// start while this response is still being handed to listeners.
					syncRunning.set(false);
					log.info("Synchronisation completed");
					return response;
				})
				.onErrorResume(e -> {
					syncRunning.set(false);
					log.warn("Synchronisation failed with: {}", e.getMessage(), e);
					return Mono.empty();
				})
				.block();
	}

	/**
	 * Sums, per tenant, the sizes of eleven change collections (CollectionUtils.size counts null
	 * as 0) and then totals over tenants; for example tenants with 2 updated labels plus 1 deleted
	 * value id, and with 4 revoked key ids, give 3 + 4 = 7. The sum is kept as an int and widened
	 * to long on return.
	 */
	long getNumberOfChanges(SynchronizationResponseDto response) {
		return response.getTenants()
				.stream()
				.map(t -> CollectionUtils.size(t.getRevokedApiKeyIds())
						+ CollectionUtils.size(t.getUpdatedLabels())
						+ CollectionUtils.size(t.getDeletedLabelIds())
						+ CollectionUtils.size(t.getUpdatedConfigurationGroups())
						+ CollectionUtils.size(t.getDeletedConfigurationGroupIds())
						+ CollectionUtils.size(t.getUpdatedVersionedConfigurationGroups())
						+ CollectionUtils.size(t.getDeletedVersionedConfigurationGroupIds())
						+ CollectionUtils.size(t.getUpdatedConfigurationAssemblies())
						+ CollectionUtils.size(t.getDeletedConfigurationAssemblyIds())
						+ CollectionUtils.size(t.getUpdatedConfigurationValues())
						+ CollectionUtils.size(t.getDeletedConfigurationValueIds()))
				.reduce(0, Integer::sum);
	}
}
