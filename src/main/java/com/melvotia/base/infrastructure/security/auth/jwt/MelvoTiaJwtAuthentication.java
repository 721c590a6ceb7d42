package com.melvotia.base.infrastructure.security.auth.jwt;

import java.security.Principal;
import java.util.Collection;
import java.util.List;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Authentication by a JWT. Built from the bare token it is a request to authenticate; built with
 * principal and payload (the details) it is the authenticated caller.
 */
public class MelvoTiaJwtAuthentication extends AbstractAuthenticationToken {

    /**
     * Transient, so the principal is left out when the authentication is serialized.
     */
    private final transient Principal principal;
    private final String jwt;

    public MelvoTiaJwtAuthentication(String jwt) {
        // Request form: no authorities, no principal, and not authenticated.
        super(List.of());
        this.principal = null;
        this.jwt = jwt;
    }

    public MelvoTiaJwtAuthentication(Collection<? extends GrantedAuthority> authorities, Principal principal, Object payload, String jwt) {
        super(authorities);
        this.principal = principal;
        this.jwt = jwt;
        setDetails(payload);
        // Only this constructor marks the token as authenticated.
        setAuthenticated(true);
    }

    @Override
    public String getCredentials() {
        // The raw token stays readable after authentication as well.
        return jwt;
    }

    @Override
    public Principal getPrincipal() {
        return principal;
    }
}
