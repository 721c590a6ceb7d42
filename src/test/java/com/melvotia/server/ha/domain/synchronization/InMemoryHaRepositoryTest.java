/*
 * Drives an InMemoryHaRepository directly, without Spring, by handing synchronization events to
 * its update handler through apply, with versions built by group. The tests cover the state before
 * the first event and show that only strictly newer update times are applied and that deletes run
 * before updates in one event. They also cover the pruning of expired revocations, lookups by
 * number, latest and latest released, and keys whose joined form reads alike.
 */
package com.melvotia.server.ha.domain.synchronization;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.melvotia.server.base.domain.apikey.ApiKeyId;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupSelectionMode;
import com.melvotia.server.base.domain.exception.MelvoTiaEntityNotFoundException;
import com.melvotia.server.base.domain.exception.MelvoTiaNotYetInitializedException;
import com.melvotia.server.base.domain.tenant.TenantKey;
import com.melvotia.server.ha.domain.synchronization.events.SynchronizationReceivedEvent;
import com.melvotia.server.ha.domain.synchronization.model.HaConfigurationAssembly;
import com.melvotia.server.ha.domain.synchronization.model.HaRevokedApiKey;
import com.melvotia.server.ha.domain.synchronization.model.HaSyncVersionedConfigurationGroup;
import com.melvotia.server.ha.domain.synchronization.model.HaVersionedConfigurationGroup;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class InMemoryHaRepositoryTest {

    private static final TenantKey TENANT = TenantKey.tenantKey("default");
    private static final ConfigurationGroupKey GROUP_KEY = ConfigurationGroupKey.fromString("app");
    /**
     * One group id shared by every version that group builds, so all versions belong to the same
     * group.
     */
    private static final ConfigurationGroupId GROUP_ID = new ConfigurationGroupId();
    private static final ZonedDateTime T1 = ZonedDateTime.parse("2026-01-01T10:00:00Z");

    /**
     * JUnit makes a new test instance per method, so each test starts from an empty, uninitialized
     * repository.
     */
    private final InMemoryHaRepository repository = new InMemoryHaRepository();

    @Test
    void readsFailUntilTheFirstEventIsApplied() {
        // Before any event there is no stored update time, so reads throw and health reports DOWN.
        assertThatThrownBy(repository::getLatestConfigurationUpdate).isInstanceOf(MelvoTiaNotYetInitializedException.class);
        assertThat(repository.inMemoryRepositoryHealth().health().getStatus().getCode()).isEqualTo("DOWN");

        apply(T1, List.of(), List.of(group(1, true, true)), List.of());

        assertThat(repository.getLatestConfigurationUpdate()).isEqualTo(T1);
        assertThat(repository.inMemoryRepositoryHealth().health().getStatus().getCode()).isEqualTo("UP");
    }

    @Test
    void appliesOnlyEventsNewerThanTheStoredUpdate() {
        apply(T1, List.of(), List.of(group(1, true, true)), List.of());

        // An event with the same time is skipped just like an older one: only strictly newer times
        // apply, so version 1 stays the latest.
        apply(T1, List.of(), List.of(group(2, true, true)), List.of());
        apply(T1.minusHours(1), List.of(), List.of(group(3, true, true)), List.of());
        assertThat(repository.getVersionedConfigurationGroup(TENANT, GROUP_KEY, VersionedConfigurationGroupSelectionMode.LATEST))
                .extracting("versionNumber").isEqualTo(1);

        apply(T1.plusHours(1), List.of(), List.of(group(4, true, true)), List.of());
        assertThat(repository.getVersionedConfigurationGroup(TENANT, GROUP_KEY, VersionedConfigurationGroupSelectionMode.LATEST))
                .extracting("versionNumber").isEqualTo(4);
        // The last change is the applied event's update time, given as an OffsetDateTime.
        assertThat(repository.getLastChange()).isEqualTo(T1.plusHours(1).toOffsetDateTime());
    }

    @Test
    void deletesRunBeforeUpdates() {
        HaSyncVersionedConfigurationGroup version1 = group(1, true, true);
        apply(T1, List.of(), List.of(version1), List.of());
        VersionedConfigurationGroupId id = version1.getVersionedConfigurationGroup().getVersionedConfigurationGroupId();

        // The same event deletes version 1 and sends it again; it survives with its one assembly
        // only because the delete runs first and the update adds it back.
        apply(T1.plusHours(1), List.of(id), List.of(version1), List.of());
        assertThat(repository.getVersionedConfigurationGroup(id).getConfigurationGroupId()).isEqualTo(GROUP_ID);
        assertThat(repository.getAssemblies(id)).hasSize(1);

        // Deleting without sending the version back removes both the version and its assembly.
        apply(T1.plusHours(2), List.of(id), List.of(group(2, true, true)), List.of());
        assertThatThrownBy(() -> repository.getVersionedConfigurationGroup(id)).isInstanceOf(MelvoTiaEntityNotFoundException.class);
        assertThatThrownBy(() -> repository.getAssembly(version1.getConfigurationAssemblies().get(0).getConfigurationAssemblyId()))
                .isInstanceOf(MelvoTiaEntityNotFoundException.class);

        // a version this node never stored, deleted again before it arrived
        apply(T1.plusHours(3), List.of(new VersionedConfigurationGroupId()), List.of(group(3, true, true)), List.of());
        assertThat(repository.getLastChange()).isEqualTo(T1.plusHours(3).toOffsetDateTime());
    }

    @Test
    void expiredRevocationsArePrunedOnTheNextUpdate() {
        ApiKeyId expired = ApiKeyId.parse("00000000-0000-0000-0000-000000000001");
        ApiKeyId today = ApiKeyId.parse("00000000-0000-0000-0000-000000000002");
        // One revocation expired yesterday and one expires today; the event that brings them
        // prunes nothing, so both count as revoked at first.
        apply(T1, List.of(), List.of(), List.of(new HaRevokedApiKey(expired, LocalDate.now().minusDays(1)), new HaRevokedApiKey(today, LocalDate.now())));
        assertThat(repository.isRevoked(expired)).isTrue();

        // This event carries no revocations, yet today's stays, so revocations persist across
        // events and only those dated before today are dropped.
        apply(T1.plusHours(1), List.of(), List.of(group(1, true, true)), List.of());

        assertThat(repository.isRevoked(expired)).isFalse();
        assertThat(repository.isRevoked(today)).isTrue();
    }

    @Test
    void findsVersionsByNumberLatestAndLatestReleased() {
        // Version 1 is latest released but not latest, and version 2 is the reverse, so each mode
        // picks a different version.
        apply(T1, List.of(), List.of(group(1, false, true), group(2, true, false)), List.of());

        // Either the group key or the group id identifies the group; each call passes one and
        // leaves the other null.
        assertThat(repository.getVersionedConfigurationGroup(TENANT, null, GROUP_KEY, null, VersionedConfigurationGroupSelectionMode.LATEST))
                .extracting("versionNumber").isEqualTo(2);
        assertThat(repository.getVersionedConfigurationGroup(TENANT, GROUP_ID, null, null, VersionedConfigurationGroupSelectionMode.LATEST_RELEASED))
                .extracting("versionNumber").isEqualTo(1);
        assertThat(repository.getVersionedConfigurationGroup(TENANT, null, GROUP_KEY, 1, VersionedConfigurationGroupSelectionMode.VERSION_NUMBER))
                .extracting("versionNumber").isEqualTo(1);
        assertThat(repository.getVersionedConfigurationGroup(TENANT, GROUP_ID, null, 2, VersionedConfigurationGroupSelectionMode.VERSION_NUMBER))
                .extracting("versionNumber").isEqualTo(2);
        // Version 3 and an unknown tenant both end in the not-found exception.
        assertThatThrownBy(() -> repository.getVersionedConfigurationGroup(TENANT, null, GROUP_KEY, 3, VersionedConfigurationGroupSelectionMode.VERSION_NUMBER))
                .isInstanceOf(MelvoTiaEntityNotFoundException.class);
        assertThatThrownBy(() -> repository.getVersionedConfigurationGroup(TenantKey.tenantKey("other"), null, GROUP_KEY, null, VersionedConfigurationGroupSelectionMode.LATEST))
                .isInstanceOf(MelvoTiaEntityNotFoundException.class);
    }

    @Test
    void keysAndVersionsThatReadAlikeWhenJoinedFindTheirOwnGroups() {
        // Key app with version 12 and key app1 with version 2 read alike once key and number are
        // joined; each lookup must still return its own stored object.
        HaSyncVersionedConfigurationGroup appVersion12 = group(12, true, true);
        HaSyncVersionedConfigurationGroup app1Version2 = group(2, true, true);
        app1Version2.getVersionedConfigurationGroup().setConfigurationGroupKey(ConfigurationGroupKey.fromString("app1"));
        apply(T1, List.of(), List.of(appVersion12, app1Version2), List.of());

        // isSameAs checks that the very instance from the event is returned, not a copy.
        assertThat(repository.getVersionedConfigurationGroup(TENANT, GROUP_KEY, 12)).isSameAs(appVersion12.getVersionedConfigurationGroup());
        assertThat(repository.getVersionedConfigurationGroup(TENANT, ConfigurationGroupKey.fromString("app1"), 2)).isSameAs(app1Version2.getVersionedConfigurationGroup());
    }

    /**
     * Wraps the lists in a synchronization whose first time is now and whose second is the given
     * update time, and hands it to the update handler as a Spring event would.
     */
    private void apply(ZonedDateTime update, List<VersionedConfigurationGroupId> deletes, List<HaSyncVersionedConfigurationGroup> updates, List<HaRevokedApiKey> revoked) {
        repository.handleUpdateEvent(new SynchronizationReceivedEvent(this, new com.melvotia.server.ha.domain.synchronization.model.HaSynchronization(
                ZonedDateTime.now(), update, updates, deletes, revoked)));
    }

    /**
     * Every call gives a new versioned id and one assembly with a new id, so two calls with the
     * same number are still different versions; latest and latestReleased set the flags the
     * selection modes read.
     */
    private static HaSyncVersionedConfigurationGroup group(int version, boolean latest, boolean latestReleased) {
        HaVersionedConfigurationGroup vcg = new HaVersionedConfigurationGroup();
        vcg.setTenantKey(TENANT);
        vcg.setConfigurationGroupKey(GROUP_KEY);
        vcg.setConfigurationGroupId(GROUP_ID);
        vcg.setVersionedConfigurationGroupId(new VersionedConfigurationGroupId());
        vcg.setVersionNumber(version);
        vcg.setLatest(latest);
        vcg.setLatestReleased(latestReleased);
        HaConfigurationAssembly assembly = new HaConfigurationAssembly();
        assembly.setConfigurationAssemblyId(new ConfigurationAssemblyId());
        HaSyncVersionedConfigurationGroup group = new HaSyncVersionedConfigurationGroup();
        group.setVersionedConfigurationGroup(vcg);
        group.setConfigurationAssemblies(List.of(assembly));
        return group;
    }
}
