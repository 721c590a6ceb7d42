/*
 * Turns the raw token inside a MelvoTiaJwtAuthentication into an authenticated caller.
 * authenticate hands the token to JwtReader, which verifies and parses it. It then picks one of
 * three abstract factory methods by the class of the returned payload, and a subclass builds the
 * principal there. createApiKeyDataAccessRoles is a helper for subclasses that turns an API-key
 * payload's group, environment and label limits into authority names. supports restricts the
 * provider to MelvoTiaJwtAuthentication and its subclasses.
 */
package com.melvotia.base.infrastructure.security.auth.jwt;

import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.ApiKeyJwtPayload;
import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.AuthoritiesJwtPayload;
import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.UserJwtPayload;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Authenticates a {@link MelvoTiaJwtAuthentication} request: the token is verified and read, and
 * the subclass builds the authenticated caller for the kind of payload it carries.
 */
public abstract class JwtAuthenticationProvider implements AuthenticationProvider {

    private final JwtReader jwtReader;

    protected JwtAuthenticationProvider(JwtReader jwtReader) {
        this.jwtReader = jwtReader;
    }

    @Override
    public Authentication authenticate(Authentication authentication) {
        // The credentials are the bare token the filter put in. JwtReader throws
        // MelvoTiaJwtException for an invalid, expired or unknown-type token, so none of the code
        // below runs for those.
        String jwt = (String) authentication.getCredentials();
        Object payload = jwtReader.read(jwt);
        if (payload instanceof ApiKeyJwtPayload apiKeyJwtPayload) {
            return createApiKeyPrincipal(apiKeyJwtPayload, jwt);
        } else if (payload instanceof AuthoritiesJwtPayload authoritiesJwtPayload) {
            return createAuthoritiesPrincipal(authoritiesJwtPayload, jwt);
        }
        // Any payload not matched above is cast to UserJwtPayload; JwtReader.read returns only the
        // three payload classes.
        return createUserPrincipal((UserJwtPayload) payload, jwt);
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Lets the AuthenticationManager route only JWT authentications here, including subclasses
        // of MelvoTiaJwtAuthentication.
        return MelvoTiaJwtAuthentication.class.isAssignableFrom(authentication);
    }

    protected abstract MelvoTiaJwtAuthentication createUserPrincipal(UserJwtPayload jwtPayload, String jwt);

    protected abstract MelvoTiaJwtAuthentication createApiKeyPrincipal(ApiKeyJwtPayload jwtPayload, String jwt);

    protected abstract MelvoTiaJwtAuthentication createAuthoritiesPrincipal(AuthoritiesJwtPayload jwtPayload, String jwt);

    /**
     * Turns the key's data access into authority names: "access_&lt;tenant&gt;_cg_all" for all groups
     * and environments, "access_&lt;tenant&gt;_cg_&lt;group&gt;_e_all" per group,
     * "access_&lt;tenant&gt;_cg_all_&lt;environment&gt;" per environment, or
     * "access_&lt;tenant&gt;_cg_&lt;group&gt;_e_&lt;environment&gt;" per pair when both are restricted; and
     * "access_&lt;tenant&gt;_l_all" or "access_&lt;tenant&gt;_l_&lt;label&gt;" per label.
     */
    protected Set<GrantedAuthority> createApiKeyDataAccessRoles(ApiKeyJwtPayload jwtPayload) {
        // All three lists must be non-null; JwtReader gives an empty list when a claim is absent.
        // Example: with a tenant id printing as T, the prefix is "access_T".
        String prefix = String.join("_", "access", jwtPayload.getTenantId().toString());
        List<String> groups = jwtPayload.getConfigurationGroupIds().stream().map(Object::toString).toList();
        List<String> environments = jwtPayload.getEnvironmentIds().stream().map(Object::toString).toList();
        Set<String> roles = new HashSet<>();
        // Four cases. Both lists empty gives only access_T_cg_all. Environments [e1] alone gives
        // access_T_cg_all_e1. Groups [g1, g2] alone gives access_T_cg_g1_e_all and
        // access_T_cg_g2_e_all.
        if (groups.isEmpty() && environments.isEmpty()) {
            roles.add(String.join("_", prefix, "cg", "all"));
        } else if (groups.isEmpty()) {
            environments.forEach(environment -> roles.add(String.join("_", prefix, "cg", "all", environment)));
        } else if (environments.isEmpty()) {
            groups.forEach(group -> roles.add(String.join("_", prefix, "cg", group, "e", "all")));
        } else {
            // Both restricted gives one authority per pair: groups [g1, g2] with environments [e1,
            // e2] give four names, from access_T_cg_g1_e_e1 to access_T_cg_g2_e_e2. Repeated ids
            // collapse in the set.
            groups.forEach(group -> environments.forEach(environment -> roles.add(String.join("_", prefix, "cg", group, "e", environment))));
        }
        // Labels are handled apart from groups and environments, so the result always holds at
        // least one label authority: access_T_l_all when the list is empty, otherwise one
        // access_T_l_<label> per label.
        if (jwtPayload.getLabelIds().isEmpty()) {
            roles.add(String.join("_", prefix, "l", "all"));
        } else {
            jwtPayload.getLabelIds().forEach(label -> roles.add(String.join("_", prefix, "l", label.toString())));
        }
        Set<GrantedAuthority> authorities = new HashSet<>();
        roles.forEach(role -> authorities.add(new SimpleGrantedAuthority(role)));
        return authorities;
    }
}
