/*
 * Carries a received synchronization response to Spring event listeners, with a fixed string as
 * the event source instead of the publishing object.
 */
package com.melvotia.server.ha.infrastructure.sync.client;

import com.melvotia.server.ha.infrastructure.sync.client.model.SynchronizationResponseDto;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class SyncClientSynchronizationReceivedEvent extends ApplicationEvent {

    private final SynchronizationResponseDto synchronizationResponse;

    public SyncClientSynchronizationReceivedEvent(SynchronizationResponseDto response) {
        super("ha");
        this.synchronizationResponse = response;
    }
}
