package com.melvotia.base.infrastructure.security.permission;

import com.melvotia.server.base.domain.security.PermissionResult;

/**
 * Remembers permission results per requester and checked resource.
 */
public interface PermissionCache {

    /**
     * Null when no result is remembered.
     */
    PermissionResult get(PermissionRequester permissionRequester, String key);

    /**
     * Keys come from FastPermissionServiceImpl and hold every argument of a value check.
     */
    void put(PermissionRequester permissionRequester, String key, PermissionResult permissionResult);
}
