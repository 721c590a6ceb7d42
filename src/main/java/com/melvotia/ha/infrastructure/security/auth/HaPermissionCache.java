/*
 * Caches permission results in memory under a composite key made of the requester's key, "@", and
 * the permission key, so a lookup hits only an entry stored earlier for the same pair. Entries
 * expire 60 minutes after being written, and the cache is size-bounded at 1000 entries, evicting
 * beyond that.
 */
package com.melvotia.ha.infrastructure.security.auth;

import com.melvotia.base.infrastructure.security.permission.PermissionCache;
import com.melvotia.base.infrastructure.security.permission.PermissionRequester;
import com.melvotia.server.base.domain.security.PermissionResult;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public final class HaPermissionCache implements PermissionCache {

    private final Cache<String, PermissionResult> apiKeyCache;

    public HaPermissionCache() {
        apiKeyCache = Caffeine.newBuilder()
                .expireAfterWrite(60, TimeUnit.MINUTES)
                .maximumSize(1000L)
                .build();
    }

    @Override
    public PermissionResult get(PermissionRequester permissionRequester, String key) {
        // Returns null on a miss, so callers must then resolve the permission and put it; for
        // example requester key "r1" and key "doc:read" are looked up as "r1@doc:read".
        return apiKeyCache.getIfPresent(permissionRequester.getKey() + "@" + key);
    }

    @Override
    public void put(PermissionRequester permissionRequester, String key, PermissionResult permissionResult) {
        apiKeyCache.put(permissionRequester.getKey() + "@" + key, permissionResult);
    }
}
