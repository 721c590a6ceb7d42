/*
 * Spring repository bean that answers action-log queries with fixed results: no client ever has a
 * recorded last access, and a cleanup reports zero removed entries whatever cutoff or limit is
 * passed.
 */
package com.melvotia.server.ha.infrastructure.inmemory;

import com.melvotia.server.base.domain.actionlog.ActionLogEntry;
import com.melvotia.server.base.domain.actionlog.ActionLogRepository;
import com.melvotia.server.base.domain.identification.MelvoTiaUserAgent;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.NotImplementedException;
import org.springframework.stereotype.Repository;

/**
 * To be implemented
 */
@Repository
public class InMemoryActionLogRepository implements ActionLogRepository {

    @Override
    public void save(ActionLogEntry actionLogEntry) {
        throw new NotImplementedException("save() is not yet implemented");
    }

    @Override
    public Map<MelvoTiaUserAgent, ZonedDateTime> lastAccessByClient() {
        // Callers iterating per-client access times get nothing to process, and the shared empty
        // map rejects additions.
        return Collections.emptyMap();
    }

    @Override
    public long cleanupBefore(ZonedDateTime cleanupAfterDays, long maxCleanupEntries) {
        // Neither argument is read; zero tells the caller that no entries were deleted.
        return 0;
    }
}
