/*
 * Verifies a token's signature with the key from JwtPublicKeyRepository and maps its claims onto a
 * payload class chosen by the "type" claim. Failures leave as MelvoTiaJwtException. An expired
 * token gives AUTHENTICATION_JWT_EXPIRED. Any other JwtException or IllegalArgumentException, an
 * unknown type or a missing required claim gives AUTHENTICATION_JWT_INVALID. The helpers required
 * and list read a single mandatory string claim and an optional list claim.
 */
package com.melvotia.base.infrastructure.security.auth.jwt;

import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.ApiKeyJwtPayload;
import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.AuthoritiesJwtPayload;
import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.UserJwtPayload;
import com.melvotia.server.base.domain.apikey.ApiKeyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.tenant.TenantId;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import java.util.List;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Verifies a signed JWT with the public key and reads its payload. The claim "type" tells the kind:
 * USER (the subject), API_KEY ("apiTokenId", "tenantId" and the optional lists
 * "configurationGroupIds", "environmentIds", "labelIds") or AUTHORITIES ("authorities").
 */
@Component
public class JwtReader {

    private final JwtPublicKeyRepository jwtPublicKeyRepository;

    public JwtReader(JwtPublicKeyRepository jwtPublicKeyRepository) {
        this.jwtPublicKeyRepository = jwtPublicKeyRepository;
    }

    /**
     * Returns an {@link ApiKeyJwtPayload}, {@link AuthoritiesJwtPayload} or {@link UserJwtPayload}.
     */
    public Object read(String jwt) {
        try {
            // The key is fetched on every call, so a different key from the repository applies to
            // the next token. parseSignedClaims accepts only signed tokens, and the parser checks
            // the expiry itself.
            Claims claims = Jwts.parser().verifyWith(jwtPublicKeyRepository.getPublicKey()).build().parseSignedClaims(jwt).getPayload();
            // String.valueOf turns a missing "type" claim into "null", which reaches the default
            // branch and is reported as invalid.
            return switch (String.valueOf(claims.get("type"))) {
                case "USER" -> new UserJwtPayload(claims.getSubject());
                // Each authority entry goes through String.valueOf, so a non-string entry becomes
                // text instead of failing.
                case "AUTHORITIES" -> new AuthoritiesJwtPayload(claims.getSubject(), list(claims, "authorities", String::valueOf).toArray(String[]::new));
                case "API_KEY" -> new ApiKeyJwtPayload(claims.getSubject(),
                        ApiKeyId.parse(required(claims, "apiTokenId")),
                        TenantId.parse(required(claims, "tenantId")),
                        list(claims, "configurationGroupIds", ConfigurationGroupId::parse),
                        list(claims, "environmentIds", EnvironmentId::parse),
                        list(claims, "labelIds", LabelId::parse));
                default -> throw new MelvoTiaJwtException(JwtProblemCodes.AUTHENTICATION_JWT_INVALID, "unknown token type " + claims.get("type"));
            };
        } catch (ExpiredJwtException e) {
            // ExpiredJwtException is a JwtException, so it must be caught first to keep the
            // expired code apart from the generic invalid one.
            throw new MelvoTiaJwtException(JwtProblemCodes.AUTHENTICATION_JWT_EXPIRED, e.getMessage(), e);
        } catch (JwtException | IllegalArgumentException e) {
            throw new MelvoTiaJwtException(JwtProblemCodes.AUTHENTICATION_JWT_INVALID, e.getMessage(), e);
        }
    }

    private static String required(Claims claims, String name) {
        // The typed get in jjwt throws a JwtException when the claim is not a string; the catch in
        // read maps that to invalid.
        String value = claims.get(name, String.class);
        if (value == null) {
            throw new MelvoTiaJwtException(JwtProblemCodes.AUTHENTICATION_JWT_INVALID, "missing claim " + name);
        }
        return value;
    }

    private static <T> List<T> list(Claims claims, String name, Function<String, T> parser) {
        List<?> values = claims.get(name, List.class);
        // An absent list claim becomes an empty list, which the API-key payload treats as "all".
        // Example: without "labelIds", createApiKeyDataAccessRoles grants access_T_l_all.
        return values == null ? List.of() : values.stream().map(String::valueOf).map(parser).toList();
    }
}
