/*
 * Carries the outcome of a received synchronization to Spring listeners: the groups that were
 * updated, the group ids that were deleted, revoked API keys and two timestamps. The three
 * constructors cover a timestamps-only event, updates without deletions, and a full copy from an
 * HaSynchronization. The update flag is derived once, at construction, from the lists.
 */
package com.melvotia.server.ha.domain.synchronization.events;

import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.ha.domain.synchronization.model.HaRevokedApiKey;
import com.melvotia.server.ha.domain.synchronization.model.HaSyncVersionedConfigurationGroup;
import com.melvotia.server.ha.domain.synchronization.model.HaSynchronization;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import org.springframework.context.ApplicationEvent;

/**
 * Published after a synchronization arrives; equality includes the inherited source through
 * source(), as ApplicationEvent itself compares by identity.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
public class SynchronizationReceivedEvent extends ApplicationEvent {

    /**
     * The lists are stored by reference, not copied. The first two constructors supply empty lists
     * for input they do not take, while the third stores whatever HaSynchronization returns,
     * without a null check.
     */
    private final List<HaSyncVersionedConfigurationGroup> updatedGroups;
    private final List<VersionedConfigurationGroupId> deletedIds;
    private final List<HaRevokedApiKey> revokedApiKeys;
    private final ZonedDateTime latestConfigurationValueUpdate;
    private final ZonedDateTime latestSynchronisation;
    /**
     * True when updatedGroups or revokedApiKeys has at least one element. deletedIds is not
     * consulted, so an event carrying only deletions reports false.
     */
    private final boolean update;

    /**
     * Timestamps-only event: every list is empty and update is false.
     */
    public SynchronizationReceivedEvent(Object source, ZonedDateTime latestSynchronisation, ZonedDateTime latestConfigurationValueUpdate) {
        super(source);
        this.latestSynchronisation = latestSynchronisation;
        this.latestConfigurationValueUpdate = latestConfigurationValueUpdate;
        this.updatedGroups = Collections.emptyList();
        this.deletedIds = Collections.emptyList();
        this.revokedApiKeys = Collections.emptyList();
        this.update = false;
    }

    /**
     * Null lists are stored as null but count as empty for the update flag. For example,
     * updatedGroups null and revokedApiKeys holding one key gives update true.
     */
    public SynchronizationReceivedEvent(Object source, ZonedDateTime latestSynchronisation, ZonedDateTime latestConfigurationValueUpdate, List<HaSyncVersionedConfigurationGroup> updatedGroups, List<HaRevokedApiKey> revokedApiKeys) {
        super(source);
        this.latestSynchronisation = latestSynchronisation;
        this.latestConfigurationValueUpdate = latestConfigurationValueUpdate;
        this.updatedGroups = updatedGroups;
        this.deletedIds = Collections.emptyList();
        this.revokedApiKeys = revokedApiKeys;
        this.update = (updatedGroups != null && !updatedGroups.isEmpty()) || (revokedApiKeys != null && !revokedApiKeys.isEmpty());
    }

    /**
     * synchronization must be non-null, since its getters are called directly. This is the only
     * constructor that fills deletedIds.
     */
    public SynchronizationReceivedEvent(Object source, HaSynchronization synchronization) {
        super(source);
        this.latestConfigurationValueUpdate = synchronization.getLatestConfigurationValueUpdate();
        this.latestSynchronisation = synchronization.getLatestSynchronisation();
        this.updatedGroups = synchronization.getUpdateGroups();
        this.deletedIds = synchronization.getDeleteGroups();
        this.revokedApiKeys = synchronization.getHaRevokedApiKeys();
        this.update = (updatedGroups != null && !updatedGroups.isEmpty()) || (revokedApiKeys != null && !revokedApiKeys.isEmpty());
    }

    /**
     * Lombok includes this method in equals and hashCode, so two events with the same payload but
     * different sources are unequal.
     */
    @EqualsAndHashCode.Include
    private Object source() {
        return getSource();
    }
}
