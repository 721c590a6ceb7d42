/*
 * Builds one action log entry per call, recording the current request URI, the server that
 * executed it and the calling client. It saves the entry only when the properties allow that
 * access mode, then returns it either way. The executor's host identity is computed once after
 * construction, while caller details come fresh from the security context and the user agent
 * detector on each call.
 */
package com.melvotia.server.base.domain.actionlog;

import com.melvotia.server.base.domain.identification.UserAgentDetector;
import com.melvotia.utils.IdentificationUtil;
import com.melvotia.utils.ShaDigestUtils;

import java.time.ZonedDateTime;

import jakarta.annotation.PostConstruct;
import jakarta.servlet.http.HttpServletRequest;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.NestedRuntimeException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class ActionLogService {

    private final UserAgentDetector userAgentDetector;
    private final ActionLogRepository actionLogRepository;
    private final HttpServletRequest request;

    private final ActionLogProperties actionLogProperties;

    /**
     * Reported as the executor version on every entry.
     */
    @Setter(AccessLevel.PACKAGE)
    @Value("${git.build.version}")
    private String buildVersion;

    /**
     * Fixed component name reported for every executor.
     */
    private static final String MANAGEMENT = "MANAGEMENT";

    @Setter(AccessLevel.PACKAGE)
    private String hostIdentification;
    @Setter(AccessLevel.PACKAGE)
    private String hostname;

    /**
     * Runs once after injection; when no hardware identification is found, "?" is hashed instead,
     * so hostIdentification is never null and only a hash of the hardware value is kept.
     */
    @PostConstruct
    void setupIdentification() {
        var hwIdentification = IdentificationUtil.getIdentificationBasedOnHardware();
        hostIdentification = ShaDigestUtils.shaHex(1, hwIdentification == null ? "?" : hwIdentification);
        this.hostname = IdentificationUtil.getHostname();
    }

    public ActionLogEntry create(String identification,
                                 ZonedDateTime start,
                                 Long durationInMillis,
                                 ActionLogAccessMode accessMode,
                                 Object parameter,
                                 Long userId,
                                 Long apiKeyId,
                                 Throwable exception) {

        // The entry is built before the persistence check, so callers and the debug log get it
        // even when nothing is saved. The exception only sets the error flag and is not stored on
        // the entry.
        var actionLogEntry = ActionLogEntry.builder()
                .error(exception != null)
                .timestamp(start)
                .duration(durationInMillis)
                .url(request.getRequestURI())
                .writeAccess(ActionLogAccessMode.WRITE == accessMode)
                .identification(identification)
                .parameter(parameter)
                .executor(getExecutor())
                .caller(getCaller(userId, apiKeyId))
                .build();

        // Since && binds tighter than ||, this reads as enabled and (READ with logReads, or WRITE
        // with logWrites). For example, enabled=true, logReads=false and READ skips saving; a null
        // mode is never saved.
        if (actionLogProperties.isEnabled() && (accessMode == ActionLogAccessMode.READ && actionLogProperties.isLogReads()
                || accessMode == ActionLogAccessMode.WRITE && actionLogProperties.isLogWrites())) {

            try {
                actionLogRepository.save(actionLogEntry);
            } catch (NestedRuntimeException e) {
                log.warn("Unable to save action log.", e);
            }
        }

        log.debug("{}", actionLogEntry);
        return actionLogEntry;
    }

    private ActionLogCaller getCaller(Long userId, Long apiKeyId) {
        // Without an Authentication the principal is "anonymous"; an authenticated or anonymous
        // token reports its own name.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // User and API key ids are passed through as given, while the component, version,
        // hostname, identification and user agent describe the client as the detector sees it.
        return ActionLogCaller.builder()
                .userId(userId)
                .apiKeyId(apiKeyId)
                .principalName(authentication == null ? "anonymous" : authentication.getName())
                .component(userAgentDetector.getMelvoTiaUserAgent())
                .version(userAgentDetector.getVersion())
                .hostname(userAgentDetector.getHostname())
                .identification(userAgentDetector.getIdentification())
                .userAgent(userAgentDetector.getUserAgent())
                .build();
    }

    /**
     * Rebuilt for every entry from values fixed at startup.
     */
    private ActionLogExecutor getExecutor() {
        return ActionLogExecutor.builder()
                .hostname(hostname)
                .identification(hostIdentification)
                .component(MANAGEMENT)
                .version(buildVersion)
                .build();
    }
}
