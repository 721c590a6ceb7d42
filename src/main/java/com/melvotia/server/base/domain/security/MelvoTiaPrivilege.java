/*
 * Lists the privileges as enum constants, each flagged as licensedOnly or not. Constants written
 * with (true) use the one-argument constructor. All others go through the no-argument constructor,
 * which sets false. A static map from constant name to constant, built from values(), backs
 * nullSafeValueOf. That method returns an Optional instead of throwing like valueOf does for
 * unknown names.
 */
package com.melvotia.server.base.domain.security;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum MelvoTiaPrivilege {
    /**
     * The (true) argument marks a privilege as licensedOnly; read-style constants here leave it
     * off.
     */
    TENANT_CREATE(true),
    TENANT_READ,
    TENANT_READ_ALL,
    TENANT_UPDATE(true),
    TENANT_DELETE(true),
    TENANT_FULL_STATISTICS,
    TENANT_STATISTICS,

    ENVIRONMENT_CREATE(true),
    ENVIRONMENT_READ,
    ENVIRONMENT_UPDATE(true),
    ENVIRONMENT_DELETE(true),

    API_KEY_CREATE(true),
    API_KEY_CREATE_CONNECTORS(true),
    API_KEY_READ,
    API_KEY_UPDATE(true),
    API_KEY_UPDATE_OWN(true),
    API_KEY_REVOKE(true),
    API_KEY_REVOKE_OWN(true),

    CONFIGURATION_GROUP_CREATE(true),
    CONFIGURATION_GROUP_READ,
    CONFIGURATION_GROUP_UPDATE(true),
    CONFIGURATION_GROUP_DELETE(true),

    VERSIONED_CONFIGURATION_GROUP_CLONE(true),
    VERSIONED_CONFIGURATION_GROUP_READ,
    VERSIONED_CONFIGURATION_GROUP_UPDATE(true),
    VERSIONED_CONFIGURATION_GROUP_DELETE(true),
    VERSIONED_CONFIGURATION_GROUP_RELEASE(true),
    VERSIONED_CONFIGURATION_GROUP_UNRELEASE(true),

    CONFIGURATION_ASSEMBLY_CREATE(true),
    CONFIGURATION_ASSEMBLY_READ, 
    CONFIGURATION_ASSEMBLY_UPDATE(true),
    CONFIGURATION_ASSEMBLY_DELETE(true),

    CONFIGURATION_NODE_CREATE(true),
    CONFIGURATION_NODE_READ,
    CONFIGURATION_NODE_UPDATE(true),
    CONFIGURATION_NODE_UPDATE_KEY(true),
    CONFIGURATION_NODE_UPDATE_TYPE(true),
    CONFIGURATION_NODE_DELETE(true),

    CONFIGURATION_VALUE_CREATE(true),
    CONFIGURATION_VALUE_READ,
    CONFIGURATION_VALUE_UPDATE(true),
    CONFIGURATION_VALUE_DELETE(true),
    CONFIGURATION_VALUE_SYNCHRONIZE(true),

    BINARY_CREATE(true),

    /**
     * None of the user, group, function role or license constants pass true, so all of them are
     * not licensedOnly.
     */
    USER_READ,
    USER_CREATE,
    USER_UPDATE,
    USER_DELETE,
    USER_REACTIVATE,

    GROUP_READ,
    GROUP_CREATE,
    GROUP_UPDATE,
    GROUP_DELETE,

    FUNCTION_ROLE_READ,
    FUNCTION_ROLE_CREATE,
    FUNCTION_ROLE_UPDATE,
    FUNCTION_ROLE_DELETE,

    LICENSE_UPDATE,

    /**
     * MIGRATION is licensedOnly while CONFIG_SEEDER_DEVELOPMENT is not.
     */
    MIGRATION(true),
    CONFIG_SEEDER_DEVELOPMENT,

    ;

    private final boolean licensedOnly;

    /**
     * Built during class initialisation, after all constants exist; enum names are unique, so
     * toMap never meets a duplicate key.
     */
    private static final Map<String, MelvoTiaPrivilege> PRIVILEGE_MAP
            = Stream.of(MelvoTiaPrivilege.values())
            .collect(
                    Collectors.toMap(Enum::name, v -> v)
            );

    /**
     * Lookup is by exact, case-sensitive name, so "TENANT_READ" is found and "tenant_read" gives
     * an empty Optional.
     */
    public static Optional<MelvoTiaPrivilege> nullSafeValueOf(String entry) {
        return Optional.ofNullable(PRIVILEGE_MAP.get(entry));
    }

    MelvoTiaPrivilege() {
        this(false);
    }

    MelvoTiaPrivilege(boolean licensedOnly) {
        this.licensedOnly = licensedOnly;
    }

    public boolean isLicensedOnly() {
        return licensedOnly;
    }
}
