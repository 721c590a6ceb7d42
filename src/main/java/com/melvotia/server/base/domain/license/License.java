/*
 * Holds the terms of a product license (holder, issue and expiry dates, numeric limits, allowed
 * databases and enabled features) and converts them to and from java.util.Properties. from reads
 * each key with a typed helper that parses the value or substitutes a fallback. toProperties
 * writes the same keys back as strings, and toByteArray serializes that in the Properties text
 * format. The feature checks test membership in the features array, and isValid compares the
 * expiry date with today.
 */
package com.melvotia.server.base.domain.license;

import static com.melvotia.server.base.domain.license.DatabaseType.H2;
import static com.melvotia.server.base.domain.license.DatabaseType.POSTGRESQL;
import static com.melvotia.server.base.domain.license.DatabaseType.SQLSERVER;

import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Lombok generates public getters and a builder, while setters are narrowed to package scope, so
 * code outside this package can only read a built license.
 */
@Data
@Setter(AccessLevel.PACKAGE)
@Builder
@NoArgsConstructor(force = true)
@AllArgsConstructor
@Slf4j
public class License {

    /**
     * Keys shared by from and toProperties; renaming one stops from finding values written under
     * the old name.
     */
    private static final String LICENSE_TYPE = "license-type";

    public static final String LICENSED_TO = "licensed-to";

    private static final String LICENSED_AT = "licensed-at";

    private static final String LICENSED_UNTIL = "licensed-until";

    private static final String LICENSED_BY = "licensed-by";

    private static final String LICENSE_ID = "license-id";

    private static final String LICENSE_RESTRICTION_LABEL = "license-restriction-label";

    private static final String NUMBER_OF_TENANTS = "number-of-tenants";

    private static final String NUMBER_OF_ENVIRONMENTS = "number-of-environments";

    private static final String NUMBER_OF_CONFIGURATION_GROUPS = "number-of-configuration-groups";

    private static final String NUMBER_OF_API_KEYS = "number-of-api-keys";

    private static final String CONFIGURATION_VALUE_TYPES = "configuration-value-types";

    private static final String FIELD_DATABASES = "databases";

    private static final String FIELD_FEATURES = "features";

    //Life time of the trial definition is 30 days
    @Builder.Default
    private String type = "Trial";
    /**
     * Optional; toProperties leaves it out when blank, so it reads back as null.
     */
    private String licenseRestrictionLabel;
    private String licensedTo;
    @Builder.Default
    private LocalDate licensedUntil = LocalDate.now().plusDays(30);
    @Builder.Default
    private ZonedDateTime licensedAt = ZonedDateTime.now();
    @Builder.Default
    private String licensedBy = "Code Generation";
    private String licenseId;
    /**
     * Plain-builder defaults; from passes its own fallbacks instead, e.g. a missing
     * number-of-tenants gives 3 through from but 1 through the builder alone.
     */
    @Builder.Default
    private int maxNumberOfTenants = 1;
    @Builder.Default
    private int maxNumberOfEnvironments = 3;
    @Builder.Default
    private int maxNumberOfConfigurationGroups = 10;
    @Builder.Default
    private int maxNumberOfApiKeys = 3;
    @Builder.Default
    private DatabaseType[] databases = new DatabaseType[]{H2, POSTGRESQL};
    @Builder.Default
    private Feature[] features = new Feature[]{};

    public static License from(Properties properties) {
        // licensed-at and licensed-until have no fallback and must be present and parsable or this
        // throws; numeric keys must be decimal integers, so "7" gives 7 while "seven" throws
        // NumberFormatException. The cast on the features lookup selects the getEnums overload
        // that takes a function, leaving the fallback empty, so a missing features key yields no
        // features.
        return License.builder()
                .type(getString(properties, LICENSE_TYPE, "custom"))
                .licensedTo(getString(properties, LICENSED_TO))
                .licensedAt(getZonedDateTime(properties, LICENSED_AT))
                .licensedUntil(getLocalDate(properties, LICENSED_UNTIL))
                .licenseId(getString(properties, LICENSE_ID))
                .licensedBy(getString(properties, LICENSED_BY))
                .licenseRestrictionLabel(getString(properties, LICENSE_RESTRICTION_LABEL))
                .maxNumberOfTenants(getInt(properties, NUMBER_OF_TENANTS, 3))
                .maxNumberOfEnvironments(getInt(properties, NUMBER_OF_ENVIRONMENTS, 3))
                .maxNumberOfConfigurationGroups(getInt(properties, NUMBER_OF_CONFIGURATION_GROUPS, 1))
                .maxNumberOfApiKeys(getInt(properties, NUMBER_OF_API_KEYS, 10))
                .databases(getEnums(properties, FIELD_DATABASES, DatabaseType.class, H2, POSTGRESQL))
                .features(getEnums(properties, FIELD_FEATURES, Feature.class, (Function<String, Feature>) Feature::byIdentification))
                .build();
    }

    /**
     * True when at least one of the four connector features is present; HA does not count.
     */
    public boolean isAssemblySupported() {
        return isDbConnectorSupported() || isGitConnectorSupported() || isK8sConnectorSupported() || isOsConnectorSupported();
    }

    public boolean isDbConnectorSupported() {
        return ArrayUtils.contains(getFeatures(), Feature.DBC);
    }

    public boolean isGitConnectorSupported() {
        return ArrayUtils.contains(getFeatures(), Feature.GITC);
    }

    public boolean isK8sConnectorSupported() {
        return ArrayUtils.contains(getFeatures(), Feature.K8SC);
    }

    public boolean isOsConnectorSupported() {
        return ArrayUtils.contains(getFeatures(), Feature.OSC);
    }

    public boolean isHighAvailabilitySupported() {
        return ArrayUtils.contains(getFeatures(), Feature.HA);
    }


    /**
     * Placeholder with every numeric limit at zero, no features and all three database types; it
     * expires 14 days from today.
     */
    static License nopLicense() {
        return License.builder()
                .licensedTo("No License")
                .type("No License")
                .licensedAt(ZonedDateTime.now())
                .licensedUntil(LocalDate.now().plusDays(14))
                .licensedBy("Sample Software AG")
                .licenseId("CSNOP")
                .maxNumberOfTenants(0)
                .maxNumberOfEnvironments(0)
                .maxNumberOfConfigurationGroups(0)
                .maxNumberOfApiKeys(0)
                .databases(new DatabaseType[]{H2, POSTGRESQL, SQLSERVER})
                .build();
    }

    /**
     * Properties rejects null values, so licensedTo, licensedBy and licenseId must be set before
     * this is called.
     */
    public Properties toProperties() {
        Properties properties = new Properties();
        properties.put(LICENSE_TYPE, getType());
        properties.put(LICENSED_TO, getLicensedTo());
        // toString gives ISO text (the zoned form carries its offset and zone id), which
        // getZonedDateTime and getLocalDate parse back.
        properties.put(LICENSED_AT, getLicensedAt().toString());
        properties.put(LICENSED_UNTIL, getLicensedUntil().toString());
        properties.put(LICENSED_BY, getLicensedBy());
        properties.put(LICENSE_ID, getLicenseId());
        if (StringUtils.isNotBlank(getLicenseRestrictionLabel())) {
            properties.put(LICENSE_RESTRICTION_LABEL, getLicenseRestrictionLabel());
        }
        properties.put(NUMBER_OF_TENANTS, String.valueOf(getMaxNumberOfTenants()));
        properties.put(NUMBER_OF_ENVIRONMENTS, String.valueOf(getMaxNumberOfEnvironments()));
        properties.put(NUMBER_OF_CONFIGURATION_GROUPS, String.valueOf(getMaxNumberOfConfigurationGroups()));
        properties.put(NUMBER_OF_API_KEYS, String.valueOf(getMaxNumberOfApiKeys()));

        // Enum arrays become comma-separated lists without spaces, matching the split in getEnums;
        // an empty array becomes an empty string, which getEnums reads back as its fallback.
        properties.put(FIELD_DATABASES, StringUtils.join(getDatabases(), ","));
        properties.put(FIELD_FEATURES, StringUtils.join(getFeatures(), ","));
        return properties;
    }

    public byte[] toByteArray(OffsetDateTime generatedAt) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // store writes the comment line, then a timestamp comment, then key=value lines,
            // encoding them as ISO 8859-1.
            toProperties().store(byteArrayOutputStream, "Generated at " + generatedAt);
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw MelvoTiaTechnicalException.technicalException("Unable to serialize properties");
        }
    }

    /**
     * Uses a strict isAfter, so a license whose licensedUntil is today already counts as expired;
     * the warning is logged on every failing call.
     */
    public boolean isValid() {
        boolean licenseValid = getLicensedUntil().isAfter(LocalDate.now());
        if (!licenseValid) {
            log.warn("License is expired: {}", getLicensedUntil());
        }
        return licenseValid;
    }

    private static LocalDate getLocalDate(Properties properties, String key) {
        return LocalDate.parse(properties.getProperty(key));
    }

    /**
     * First accepts an ISO timestamp with offset or zone; a value without one is parsed as a local
     * date-time and pinned to UTC. A value neither form accepts throws from the second parse.
     */
    private static ZonedDateTime getZonedDateTime(Properties properties, String key) {
        try {
            return ZonedDateTime.parse(properties.getProperty(key));
        } catch (DateTimeParseException ex) {
            //Fallback into UTC Timezone
            return ZonedDateTime.of(LocalDateTime.parse(properties.getProperty(key)), ZoneId.of("UTC"));
        }
    }

    private static String getString(Properties properties, String key) {
        return properties.getProperty(key);
    }

    /**
     * Only an absent key falls back; a present but empty value is returned unchanged.
     */
    private static String getString(Properties properties, String key, String fallback) {
        String value = properties.getProperty(key);
        return value == null ? fallback : value;
    }

    private static int getInt(Properties properties, String key, int fallback) {
        String value = properties.getProperty(key);
        return value == null ? fallback : Integer.parseInt(value);
    }

    @SafeVarargs
    private static <T extends Enum<T>> T[] getEnums(Properties properties, String key, Class<T> clazz, T... fallback) {
        return getEnums(properties, key, clazz, val -> {
            try {
                return Enum.valueOf(clazz, val);
            } catch (IllegalArgumentException e) {
                log.warn("License file contains for key '" + key + "' invalid entry '" + val + "' for clazz '" + clazz.getSimpleName() + "'");
                return null;
            }
        }, fallback);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Enum<T>> T[] getEnums(Properties properties, String key, Class<T> clazz, Function<String, T> retrieve, T... fallback) {
        String value = properties.getProperty(key);

        // Only a missing or empty value returns the fallback, as given; a non-empty value never
        // does, even when every entry is dropped and the array ends up empty.
        if (StringUtils.isEmpty(value)) {
            return fallback;
        }

        // Entries are not trimmed, so in "H2, POSTGRESQL" the second entry keeps its leading space
        // and valueOf rejects it.
        String[] values = value.split(",");
        // Array.newInstance creates an array of the actual enum type, so the unchecked cast holds
        // when the result is stored in the DatabaseType[] or Feature[] field; an Object[] would
        // fail there with ClassCastException.
        return (T[]) Stream.of(values)
                .map(retrieve)
                .filter(Objects::nonNull)
                .toArray(i -> (T[]) Array.newInstance(clazz, i));
    }

}
