package com.melvotia.server.base.domain.actionlog;

import com.melvotia.server.base.domain.identification.MelvoTiaUserAgent;

import java.time.ZonedDateTime;
import java.util.Map;

/**
 * Storage of the action log entries.
 */
public interface ActionLogRepository {

    /**
     * Stores one entry. ActionLogService calls this only when logging is enabled for the entry's
     * access mode.
     */
    void save(ActionLogEntry actionLogEntry);

    /**
     * The latest access time of each kind of client.
     */
    Map<MelvoTiaUserAgent, ZonedDateTime> lastAccessByClient();

    /**
     * Removes at most maxCleanupEntries entries older than the given time and returns how many
     * were removed.
     */
    long cleanupBefore(ZonedDateTime cleanupAfterDays, long maxCleanupEntries);
}
