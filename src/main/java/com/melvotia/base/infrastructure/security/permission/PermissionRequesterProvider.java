package com.melvotia.base.infrastructure.security.permission;

/**
 * Gives the requester of the current security context, or null when nobody is authenticated.
 */
public interface PermissionRequesterProvider {

    /**
     * FastPermissionServiceImpl answers a null requester with an empty authority list.
     */
    PermissionRequester getPermissionRequester();
}
