/*
 * Reads caller details from the current HTTP request, each time preferring a custom header and
 * falling back to a servlet value. Identification falls back to the remote address, and the
 * hostname falls back to the remote host. The user agent falls back to the standard User-Agent
 * header. That one chosen string feeds both the enum classification and the version parse.
 */
package com.melvotia.server.base.domain.identification;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * The X-User-Agent header, if present, is used instead of the User-Agent header.
 */
@Component
@RequiredArgsConstructor
public class UserAgentDetector {

    static final String HEADER_X_USER_AGENT = "X-User-Agent";

    static final String HEADER_X_HOSTNAME = "X-Hostname";
    static final String HEADER_X_HOST_IDENTIFICATION = "X-Host-Identification";

    /**
     * Example: "MelvoTiaClient/2.1.0 (Linux)" gives group 1 "2.1.0". Headers not starting with
     * "MelvoTia", such as "AnsiblePlugin", give no version.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("^MelvoTia[^ /]+[ /]+([a-zA-Z0-9.-]+)(.*)");
    private final HttpServletRequest request;

    public String getIdentification() {
        // Only presence counts, so an empty X-Host-Identification header is returned as is and the
        // remote address is not used.
        return Optional.ofNullable(request.getHeader(HEADER_X_HOST_IDENTIFICATION)).orElseGet(request::getRemoteAddr);
    }

    public String getHostname() {
        return Optional.ofNullable(request.getHeader(HEADER_X_HOSTNAME)).orElseGet(request::getRemoteHost);
    }

    public String getUserAgent() {
        String userAgent = request.getHeader(HEADER_X_USER_AGENT);
        if (userAgent != null) {
            return userAgent;
        } else {
            return request.getHeader("User-Agent");
        }
    }

    public MelvoTiaUserAgent getMelvoTiaUserAgent() {
        return MelvoTiaUserAgent.fromHeader(getUserAgent());
    }

    public String getVersion() {
        String userAgent = getUserAgent();
        if (userAgent == null) {
            return null;
        }
        Matcher matcher = VERSION_PATTERN.matcher(userAgent);
        // matches() needs the whole string to fit, but the trailing (.*) absorbs anything after
        // the version; "MelvoTiaClient" alone, with no separator, gives null.
        if (matcher.matches()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

}
