/*
 * Checks the bearer token of each request and, when it is accepted, stores the caller in a new
 * security context before the filter chain continues. The token is wrapped in an unauthenticated
 * MelvoTiaJwtAuthentication and passed to the AuthenticationManager. A MelvoTiaException from that
 * call clears the context and ends the request with a problem body, so the chain is not called. A
 * request without a bearer header goes on unauthenticated; if Spring Security then needs a caller,
 * commence answers with the missing-token problem. Both failure paths build their response through
 * writeProblem.
 */
package com.melvotia.base.infrastructure.security.auth.jwt;

import com.melvotia.server.base.domain.exception.ExceptionToProblemMapper;
import com.melvotia.server.base.domain.exception.MelvoTiaException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Authenticates the "Authorization: Bearer" token of a request and puts the caller into the security
 * context. A token that is refused, and a request without token to a path that needs one, are
 * answered with Problem JSON.
 */
public class JwtAuthenticationFilter extends OncePerRequestFilter implements AuthenticationEntryPoint {

    /**
     * The trailing space is part of the prefix, so "Bearer" alone or "Bearerabc" does not match
     * and the request goes on as if it had no token.
     */
    private static final String BEARER = "Bearer ";

    private final AuthenticationManager authenticationManager;
    private final ExceptionToProblemMapper exceptionToProblemMapper;
    private final ObjectMapper objectMapper;

    public JwtAuthenticationFilter(AuthenticationManager authenticationManager, ExceptionToProblemMapper exceptionToProblemMapper, ObjectMapper objectMapper) {
        this.authenticationManager = authenticationManager;
        this.exceptionToProblemMapper = exceptionToProblemMapper;
        this.objectMapper = objectMapper;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        String authorization = request.getHeader(HttpHeaders.AUTHORIZATION);
        // The match is case sensitive: a "bearer " header is not read and the request goes on
        // unauthenticated.
        if (authorization != null && authorization.startsWith(BEARER)) {
            try {
                // The text after the prefix is stripped, so "Bearer  abc " passes "abc". Only
                // MelvoTiaException is caught below; any other exception leaves the filter.
                var authentication = authenticationManager.authenticate(new MelvoTiaJwtAuthentication(authorization.substring(BEARER.length()).strip()));
                // A newly created context is set, not the one already held, so other threads
                // sharing the old context do not see this authentication.
                var context = SecurityContextHolder.createEmptyContext();
                context.setAuthentication(authentication);
                SecurityContextHolder.setContext(context);
            } catch (MelvoTiaException e) {
                // Removes any authentication set earlier in this thread, then returns without
                // calling the chain, so the written problem is the whole response.
                SecurityContextHolder.clearContext();
                writeProblem(response, e);
                return;
            }
        }
        filterChain.doFilter(request, response);
    }

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException) throws IOException {
        // Called by Spring Security when a request without accepted authentication reaches a
        // protected path; whatever the authException says, the answer is always
        // AUTHENTICATION_JWT_MISSING.
        writeProblem(response, new MelvoTiaJwtException(JwtProblemCodes.AUTHENTICATION_JWT_MISSING));
    }

    private void writeProblem(HttpServletResponse response, MelvoTiaException exception) throws IOException {
        var problem = exceptionToProblemMapper.convert(exception);
        // The status is set before the body is written, because writing the body can commit the
        // response.
        response.setStatus(problem.getStatusCode());
        response.setContentType(ExceptionToProblemMapper.PROBLEM_CONTENT_TYPE);
        objectMapper.writeValue(response.getOutputStream(), problem);
    }
}
