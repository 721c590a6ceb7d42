/*
 * Turns version strings into ComparableVersion objects. When configured, it first cuts off
 * configured qualifiers such as pre-release markers, so versions differing only in such a suffix
 * compare as equal. A null version yields null in both overloads.
 */
package com.melvotia.server.base.domain.configuration;

import com.melvotia.shared.model.ComparableVersion;

import java.util.Locale;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ComparableVersionFactory {

    private final ConfigurationValueConfigurationProperties configurationProperties;

    public ComparableVersion comparableVersion(String version) {
        if (version == null) {
            return null;
        }
        // Each qualifier is used as a regex followed by ".*", so everything from its first match
        // to the end is removed. For qualifier "snapshot", "1.0-SNAPSHOT" matches the upper-case
        // pass and becomes "1.0-".
        if (configurationProperties.getVersion().isStripQualifiers()) {
            String strippedVersion = version;
            for (String qualifier : configurationProperties.getVersion().getStrippedQualifiers()) {
                // Blank qualifiers are skipped because an empty pattern plus ".*" would erase the
                // whole version.
                if (StringUtils.isNotBlank(qualifier)) {
                    strippedVersion = strippedVersion.replaceAll(qualifier.toUpperCase(Locale.ROOT) + ".*", "");
                    strippedVersion = strippedVersion.replaceAll(qualifier + ".*", "");
                }
            }
            return new ComparableVersion(strippedVersion);
        } else {
            return new ComparableVersion(version);
        }
    }

    public ComparableVersion comparableVersion(Version version) {
        return version == null ? null : comparableVersion(version.getValue());
    }
}
