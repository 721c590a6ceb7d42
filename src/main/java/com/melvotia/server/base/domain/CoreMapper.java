/*
 * Converts between plain UUID, String and OffsetDateTime values and the domain's typed ids, keys,
 * versions, colors and timestamps, as MapStruct default methods that generated mappers can reuse
 * for nested fields. Every method maps null input to null, and most string mappers also treat
 * blank input as null via StringUtils.isBlank. Timestamps are normalised to UTC in both
 * directions. The annotation sets Spring as the component model and makes an unmapped target
 * property an error when mappers are generated.
 */
package com.melvotia.server.base.domain;

import com.melvotia.server.base.domain.common.Color;
import com.melvotia.server.base.domain.common.DomainId;
import com.melvotia.server.base.domain.common.Key;
import com.melvotia.server.base.domain.configuration.ConfigurationNodeId;
import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.configuration.ConfigurationValueId;
import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;
import com.melvotia.server.base.domain.configurationgroup.VersionedConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.security.SecuredRoleInfix;
import com.melvotia.server.base.domain.tenant.TenantId;
import com.melvotia.server.base.domain.tenant.TenantKey;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

/**
 * Mapstruct mapper for basic mapping.
 */
@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.ERROR)
public interface CoreMapper {

    /**
     * Declared on the DomainId supertype, so this one method unwraps any typed id to its UUID.
     */
    default UUID mapToUuid(DomainId domainId) {
        return domainId == null ? null : domainId.getId();
    }

    /**
     * Likewise covers every Key subtype with a single method.
     */
    default String mapToKey(Key key) {
        return key == null ? null : key.getKey();
    }

    default String mapToString(Version version) {
        return version == null ? null : version.getValue();
    }

    default TenantId mapToTenantId(UUID tenantId) {
        // Goes through the UUID's string form because TenantId is built with parse rather than
        // fromUuid; UUID.toString always yields the canonical hyphenated text.
        return tenantId == null ? null : TenantId.parse(tenantId.toString());
    }

    default TenantKey mapToTenantKey(String tenantKey) {
        // Blank, not just null, yields null, so a whitespace-only value such as "  " produces no
        // TenantKey.
        return StringUtils.isBlank(tenantKey) ? null : TenantKey.tenantKey(tenantKey);
    }

    default LabelId mapToLabelId(UUID labelId) {
        return labelId == null ? null : LabelId.parse(labelId.toString());
    }


    default SecuredRoleInfix mapToSecuredRoleInfix(String securedRoleInfix) {
        return StringUtils.isBlank(securedRoleInfix) ? null : SecuredRoleInfix.fromString(securedRoleInfix);
    }

    /**
     * Converts in the opposite direction to mapToSecuredRoleInfix, emitting the infix's key.
     */
    default String mapFromDomain(SecuredRoleInfix securedRoleInfix) {
        return securedRoleInfix == null ? null : securedRoleInfix.getKey();
    }


    /**
     * Keeps the instant but rewrites the offset, so 10:00+02:00 becomes 08:00 in UTC; the moment
     * is unchanged, the wall-clock time is not.
     */
    default ZonedDateTime map(OffsetDateTime offsetDateTime) {
        if (offsetDateTime == null) {
            return null;
        }
        // Convert to ZonedDateTime in UTC
        return offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC).toZonedDateTime();
    }

    default OffsetDateTime map(ZonedDateTime zonedDateTime) {
        if (zonedDateTime == null) {
            return null;
        }
        // Moving to the UTC zone before conversion makes the result's offset zero, so 08:00 in a
        // +02:00 zone comes out as 06:00+00:00 and the original zone is dropped.
        return zonedDateTime.withZoneSameInstant(ZoneId.of("UTC")).toOffsetDateTime();
    }


    default ConfigurationGroupId mapToConfigurationGroupId(UUID id) {
        return id == null ? null : ConfigurationGroupId.fromUuid(id);
    }


    default ConfigurationGroupKey mapToConfigurationGroupKey(String key) {
        // Checks only for null, unlike the other string mappers, so an empty or whitespace key is
        // passed on to fromString.
        return key == null ? null : ConfigurationGroupKey.fromString(key);
    }


    default VersionedConfigurationGroupId mapToVersionedConfigurationGroupId(UUID id) {
        return id == null ? null : VersionedConfigurationGroupId.fromUuid(id);
    }

    default ConfigurationAssemblyId mapToAssemblyId(UUID id) {
        return id == null ? null : ConfigurationAssemblyId.fromUuid(id);
    }

    default ConfigurationNodeId mapToNodeId(UUID id) {
        return id == null ? null : ConfigurationNodeId.fromUuid(id);
    }

    default ConfigurationNodeKey mapToNodeKey(String key) {
        // Blank input gives null here, as with the tenant and environment keys.
        return StringUtils.isBlank(key) ? null : ConfigurationNodeKey.fromString(key);
    }

    default ConfigurationValueId mapToValueId(UUID id) {
        return id == null ? null : ConfigurationValueId.fromUuid(id);
    }

    default EnvironmentId mapToEnvironmentId(UUID id) {
        return id == null ? null : EnvironmentId.fromUuid(id);
    }

    default EnvironmentKey mapToEnvironmentKey(String key) {
        return StringUtils.isBlank(key) ? null : EnvironmentKey.fromString(key);
    }

    /**
     * Reverse of mapToString(Version): a blank string gives null rather than a Version.
     */
    default Version mapVersion(String version) {
        return StringUtils.isBlank(version) ? null : Version.version(version);
    }

    /**
     * The two mapColor overloads convert in opposite directions and are chosen by parameter type.
     */
    default Color mapColor(String color) {
        return StringUtils.isBlank(color) ? null : new Color(color);
    }

    default String mapColor(Color color) {
        return color == null ? null : color.getValue();
    }

}
