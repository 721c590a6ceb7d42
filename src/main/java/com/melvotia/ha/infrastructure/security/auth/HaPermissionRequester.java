/*
 * Turns the current Spring Security authentication into a PermissionRequester and caches it per
 * Authentication object for one second. For API-key JWT details the name is the token id;
 * otherwise it is the authentication name.
 */
package com.melvotia.ha.infrastructure.security.auth;

import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.ApiKeyJwtPayload;
import com.melvotia.base.infrastructure.security.permission.PermissionRequester;
import com.melvotia.base.infrastructure.security.permission.PermissionRequesterProvider;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class HaPermissionRequester implements PermissionRequesterProvider {

    /**
     * Keys are Authentication instances, so hits depend on their equals and hashCode. Entries
     * expire one second after being written, and after that the requester is built again.
     */
    private final Cache<Authentication, PermissionRequester> permissionRequesterCache = Caffeine
            .newBuilder().expireAfterWrite(1, TimeUnit.SECONDS).build();

    @Override
    public PermissionRequester getPermissionRequester() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Without an authentication in the security context the method returns null instead of
        // throwing, so callers must handle null.
        if (authentication == null) {
            log.warn("no authentication present.");
            return null;
        }

        // Caffeine runs the private overload only on a cache miss and stores what it returns.
        return permissionRequesterCache.get(authentication, this::getPermissionRequester);
    }

    private PermissionRequester getPermissionRequester(Authentication authentication) {
        String name;
        // Only the name depends on the details type; the requester type is API_KEY in both
        // branches.
        if (authentication.getDetails() instanceof ApiKeyJwtPayload apiKeyJwtPayload) {
            name = apiKeyJwtPayload.getApiTokenId().toString();
        } else {
            name = authentication.getName();
        }

        return new PermissionRequester(
                PermissionRequester.Type.API_KEY,
                name,
                authentication.getAuthorities());
    }
}
