/*
 * Builds Spring Security authentications for this module from decoded JWT payloads by overriding
 * three hooks of the base JWT provider. User tokens are refused outright. API-key tokens are first
 * checked for revocation in the repository, then given the roles from the inherited helper.
 * Authorities tokens turn their authority strings straight into granted authorities.
 */
package com.melvotia.ha.infrastructure.security.auth.jwt;

import com.melvotia.base.infrastructure.security.auth.jwt.MelvoTiaJwtAuthentication;
import com.melvotia.base.infrastructure.security.auth.jwt.MelvoTiaJwtException;
import com.melvotia.base.infrastructure.security.auth.jwt.JwtAuthenticationProvider;
import com.melvotia.base.infrastructure.security.auth.jwt.JwtProblemCodes;
import com.melvotia.base.infrastructure.security.auth.jwt.JwtReader;
import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.ApiKeyJwtPayload;
import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.AuthoritiesJwtPayload;
import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.UserJwtPayload;
import com.melvotia.server.base.domain.exception.MelvoTiaMissingPermissionException;
import com.melvotia.server.base.domain.security.SecurityProblemCode;
import com.melvotia.server.ha.domain.HaConfigurationRepository;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Component;

@Component
public class HaJwtAuthenticationProvider extends JwtAuthenticationProvider {

    /**
     * Consulted only for API-key tokens, to see whether their token id has been revoked.
     */
    private final HaConfigurationRepository haConfigurationRepository;

    public HaJwtAuthenticationProvider(JwtReader jwtReader, HaConfigurationRepository haConfigurationRepository) {
        super(jwtReader);
        this.haConfigurationRepository = haConfigurationRepository;
    }

    @Override
    protected MelvoTiaJwtAuthentication createUserPrincipal(UserJwtPayload jwtPayload, String jwt) {
        // Thrown whatever the payload holds, so a user token never authenticates here.
        throw MelvoTiaMissingPermissionException.missingPermission(SecurityProblemCode.SECURITY_ACCESS_DENIED_FOR_REAL_USER);
    }

    @Override
    protected MelvoTiaJwtAuthentication createApiKeyPrincipal(ApiKeyJwtPayload jwtPayload, String jwt) {

        // Checked before any roles are built, so a revoked token fails with its token id in the
        // exception.
        if (haConfigurationRepository.isRevoked(jwtPayload.getApiTokenId())) {
            throw new MelvoTiaJwtException(JwtProblemCodes.AUTHORIZATION_FAILED_JWT_REVOKED, jwtPayload.getApiTokenId());
        }

        Set<GrantedAuthority> authorities = createApiKeyDataAccessRoles(jwtPayload);

        // The principal's name is passed as a method reference to the payload subject, not as a
        // copied string.
        return new MelvoTiaJwtAuthentication(authorities, jwtPayload::getSubject, jwtPayload, jwt);
    }

    @Override
    protected MelvoTiaJwtAuthentication createAuthoritiesPrincipal(AuthoritiesJwtPayload jwtPayload, String jwt) {
        String[] authorities = jwtPayload.getAuthorities();

        // Collecting to a set drops duplicates: ["A","A","B"] gives two authorities, and an empty
        // array gives an empty set.
        Set<GrantedAuthority> grantedAuthorities = Stream.of(authorities)
                .map(SimpleGrantedAuthority::new)
                .collect(Collectors.toSet());

        return new MelvoTiaJwtAuthentication(grantedAuthorities, jwtPayload::getSubject, jwtPayload, jwt);
    }
}
