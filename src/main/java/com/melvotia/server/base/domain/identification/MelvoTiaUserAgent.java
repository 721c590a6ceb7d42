/*
 * Maps a user agent header string to a fixed set of known callers by prefix, falling back to
 * UNKNOWN for a null or unmatched header.
 */
package com.melvotia.server.base.domain.identification;

import lombok.Getter;

/**
 * Mark the user agent.
 */

@Getter
public enum MelvoTiaUserAgent {
    ANSIBLE_PLUGIN("AnsiblePlugin"),
    // before CLIENT, whose prefix starts this one
    MANAGEMENT_UI("MelvoTiaClient-ManagementUi"),
    CLIENT("MelvoTiaClient"),
    HA_VALUE_PROVIDER("MelvoTiaValueProvider"),
    K8S_CONNECTOR("ConfigSeederK8sConnector"),
    OS_CONNECTOR("MelvoTiaOsConnector"),
    UNKNOWN(null);

    private final String userAgentPrefix;

    MelvoTiaUserAgent(String userAgentPrefix) {
        this.userAgentPrefix = userAgentPrefix;
    }

    public static MelvoTiaUserAgent fromHeader(String userAgent) {
        if (userAgent == null) {
            return UNKNOWN;
        }
        // values() runs in declaration order and the first prefix match wins, so
        // "MelvoTiaClient-ManagementUi/1.0" yields MANAGEMENT_UI; the null prefix of UNKNOWN is
        // skipped.
        for (MelvoTiaUserAgent melvoTiaUserAgent : values()) {
            if (melvoTiaUserAgent.userAgentPrefix != null &&
                    userAgent.startsWith(melvoTiaUserAgent.userAgentPrefix)) {
                return melvoTiaUserAgent;
            }
        }
        return UNKNOWN;
    }
}
