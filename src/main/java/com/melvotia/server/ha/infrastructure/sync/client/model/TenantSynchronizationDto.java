package com.melvotia.server.ha.infrastructure.sync.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Contains all update information for a tenant.
 */

@JsonPropertyOrder({
  TenantSynchronizationDto.JSON_PROPERTY_ID,
  TenantSynchronizationDto.JSON_PROPERTY_KEY,
  TenantSynchronizationDto.JSON_PROPERTY_LAST_CHANGE,
  TenantSynchronizationDto.JSON_PROPERTY_DELETED_LABEL_IDS,
  TenantSynchronizationDto.JSON_PROPERTY_UPDATED_LABELS,
  TenantSynchronizationDto.JSON_PROPERTY_REVOKED_API_KEY_IDS,
  TenantSynchronizationDto.JSON_PROPERTY_DELETED_CONFIGURATION_GROUP_IDS,
  TenantSynchronizationDto.JSON_PROPERTY_UPDATED_CONFIGURATION_GROUPS,
  TenantSynchronizationDto.JSON_PROPERTY_DELETED_VERSIONED_CONFIGURATION_GROUP_IDS,
  TenantSynchronizationDto.JSON_PROPERTY_UPDATED_VERSIONED_CONFIGURATION_GROUPS,
  TenantSynchronizationDto.JSON_PROPERTY_DELETED_CONFIGURATION_ASSEMBLY_IDS,
  TenantSynchronizationDto.JSON_PROPERTY_UPDATED_CONFIGURATION_ASSEMBLIES,
  TenantSynchronizationDto.JSON_PROPERTY_DELETED_CONFIGURATION_VALUE_IDS,
  TenantSynchronizationDto.JSON_PROPERTY_UPDATED_CONFIGURATION_VALUES
})
@JsonTypeName("TenantSynchronization")
@jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
public class TenantSynchronizationDto {
  public static final String JSON_PROPERTY_ID = "id";
  @Nonnull
  private UUID id;

  public static final String JSON_PROPERTY_KEY = "key";
  @Nonnull
  private String key;

  public static final String JSON_PROPERTY_LAST_CHANGE = "lastChange";
  @Nonnull
  private OffsetDateTime lastChange;

  public static final String JSON_PROPERTY_DELETED_LABEL_IDS = "deletedLabelIds";
  @Nonnull
  private List<UUID> deletedLabelIds = new ArrayList<>();

  public static final String JSON_PROPERTY_UPDATED_LABELS = "updatedLabels";
  @Nonnull
  private List<LabelSynchronizationDto> updatedLabels = new ArrayList<>();

  public static final String JSON_PROPERTY_REVOKED_API_KEY_IDS = "revokedApiKeyIds";
  @Nonnull
  private List<UUID> revokedApiKeyIds = new ArrayList<>();

  public static final String JSON_PROPERTY_DELETED_CONFIGURATION_GROUP_IDS = "deletedConfigurationGroupIds";
  @Nonnull
  private List<UUID> deletedConfigurationGroupIds = new ArrayList<>();

  public static final String JSON_PROPERTY_UPDATED_CONFIGURATION_GROUPS = "updatedConfigurationGroups";
  @Nonnull
  private List<ConfigurationGroupSynchronizationDto> updatedConfigurationGroups = new ArrayList<>();

  public static final String JSON_PROPERTY_DELETED_VERSIONED_CONFIGURATION_GROUP_IDS = "deletedVersionedConfigurationGroupIds";
  @Nullable
  private List<UUID> deletedVersionedConfigurationGroupIds = new ArrayList<>();

  public static final String JSON_PROPERTY_UPDATED_VERSIONED_CONFIGURATION_GROUPS = "updatedVersionedConfigurationGroups";
  @Nullable
  private List<VersionedConfigurationGroupSynchronizationDto> updatedVersionedConfigurationGroups = new ArrayList<>();

  public static final String JSON_PROPERTY_DELETED_CONFIGURATION_ASSEMBLY_IDS = "deletedConfigurationAssemblyIds";
  @Nullable
  private List<UUID> deletedConfigurationAssemblyIds = new ArrayList<>();

  public static final String JSON_PROPERTY_UPDATED_CONFIGURATION_ASSEMBLIES = "updatedConfigurationAssemblies";
  @Nullable
  private List<ConfigurationAssemblySynchronizationDto> updatedConfigurationAssemblies = new ArrayList<>();

  public static final String JSON_PROPERTY_DELETED_CONFIGURATION_VALUE_IDS = "deletedConfigurationValueIds";
  @Nonnull
  private List<UUID> deletedConfigurationValueIds = new ArrayList<>();

  public static final String JSON_PROPERTY_UPDATED_CONFIGURATION_VALUES = "updatedConfigurationValues";
  @Nonnull
  private List<ConfigurationValueSynchronizationDto> updatedConfigurationValues = new ArrayList<>();

  public TenantSynchronizationDto() {
  }

  public TenantSynchronizationDto id(@Nonnull UUID id) {
    this.id = id;
    return this;
  }

  /**
   * ID of the tenant
   * @return id
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_ID, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public UUID getId() {
    return id;
  }

  @JsonProperty(value = JSON_PROPERTY_ID, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setId(@Nonnull UUID id) {
    this.id = id;
  }

  public TenantSynchronizationDto key(@Nonnull String key) {
    this.key = key;
    return this;
  }

  /**
   * The key of the tenant
   * @return key
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_KEY, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getKey() {
    return key;
  }

  @JsonProperty(value = JSON_PROPERTY_KEY, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setKey(@Nonnull String key) {
    this.key = key;
  }

  public TenantSynchronizationDto lastChange(@Nonnull OffsetDateTime lastChange) {
    this.lastChange = lastChange;
    return this;
  }

  /**
   * Timestamp of the last change
   * @return lastChange
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_LAST_CHANGE, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public OffsetDateTime getLastChange() {
    return lastChange;
  }

  @JsonProperty(value = JSON_PROPERTY_LAST_CHANGE, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setLastChange(@Nonnull OffsetDateTime lastChange) {
    this.lastChange = lastChange;
  }

  public TenantSynchronizationDto deletedLabelIds(@Nonnull List<UUID> deletedLabelIds) {
    this.deletedLabelIds = deletedLabelIds;
    return this;
  }

  public TenantSynchronizationDto addDeletedLabelIdsItem(UUID deletedLabelIdsItem) {
    if (this.deletedLabelIds == null) {
      this.deletedLabelIds = new ArrayList<>();
    }
    this.deletedLabelIds.add(deletedLabelIdsItem);
    return this;
  }

  /**
   * Get deletedLabelIds
   * @return deletedLabelIds
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_DELETED_LABEL_IDS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<UUID> getDeletedLabelIds() {
    return deletedLabelIds;
  }

  @JsonProperty(value = JSON_PROPERTY_DELETED_LABEL_IDS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDeletedLabelIds(@Nonnull List<UUID> deletedLabelIds) {
    this.deletedLabelIds = deletedLabelIds;
  }

  public TenantSynchronizationDto updatedLabels(@Nonnull List<LabelSynchronizationDto> updatedLabels) {
    this.updatedLabels = updatedLabels;
    return this;
  }

  public TenantSynchronizationDto addUpdatedLabelsItem(LabelSynchronizationDto updatedLabelsItem) {
    if (this.updatedLabels == null) {
      this.updatedLabels = new ArrayList<>();
    }
    this.updatedLabels.add(updatedLabelsItem);
    return this;
  }

  /**
   * Labels which has been changed
   * @return updatedLabels
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_UPDATED_LABELS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<LabelSynchronizationDto> getUpdatedLabels() {
    return updatedLabels;
  }

  @JsonProperty(value = JSON_PROPERTY_UPDATED_LABELS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUpdatedLabels(@Nonnull List<LabelSynchronizationDto> updatedLabels) {
    this.updatedLabels = updatedLabels;
  }

  public TenantSynchronizationDto revokedApiKeyIds(@Nonnull List<UUID> revokedApiKeyIds) {
    this.revokedApiKeyIds = revokedApiKeyIds;
    return this;
  }

  public TenantSynchronizationDto addRevokedApiKeyIdsItem(UUID revokedApiKeyIdsItem) {
    if (this.revokedApiKeyIds == null) {
      this.revokedApiKeyIds = new ArrayList<>();
    }
    this.revokedApiKeyIds.add(revokedApiKeyIdsItem);
    return this;
  }

  /**
   * Api key ids which has been revoked
   * @return revokedApiKeyIds
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_REVOKED_API_KEY_IDS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<UUID> getRevokedApiKeyIds() {
    return revokedApiKeyIds;
  }

  @JsonProperty(value = JSON_PROPERTY_REVOKED_API_KEY_IDS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setRevokedApiKeyIds(@Nonnull List<UUID> revokedApiKeyIds) {
    this.revokedApiKeyIds = revokedApiKeyIds;
  }

  public TenantSynchronizationDto deletedConfigurationGroupIds(@Nonnull List<UUID> deletedConfigurationGroupIds) {
    this.deletedConfigurationGroupIds = deletedConfigurationGroupIds;
    return this;
  }

  public TenantSynchronizationDto addDeletedConfigurationGroupIdsItem(UUID deletedConfigurationGroupIdsItem) {
    if (this.deletedConfigurationGroupIds == null) {
      this.deletedConfigurationGroupIds = new ArrayList<>();
    }
    this.deletedConfigurationGroupIds.add(deletedConfigurationGroupIdsItem);
    return this;
  }

  /**
   * Ids of deleted ConfigurationGroups
   * @return deletedConfigurationGroupIds
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_DELETED_CONFIGURATION_GROUP_IDS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<UUID> getDeletedConfigurationGroupIds() {
    return deletedConfigurationGroupIds;
  }

  @JsonProperty(value = JSON_PROPERTY_DELETED_CONFIGURATION_GROUP_IDS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDeletedConfigurationGroupIds(@Nonnull List<UUID> deletedConfigurationGroupIds) {
    this.deletedConfigurationGroupIds = deletedConfigurationGroupIds;
  }

  public TenantSynchronizationDto updatedConfigurationGroups(@Nonnull List<ConfigurationGroupSynchronizationDto> updatedConfigurationGroups) {
    this.updatedConfigurationGroups = updatedConfigurationGroups;
    return this;
  }

  public TenantSynchronizationDto addUpdatedConfigurationGroupsItem(ConfigurationGroupSynchronizationDto updatedConfigurationGroupsItem) {
    if (this.updatedConfigurationGroups == null) {
      this.updatedConfigurationGroups = new ArrayList<>();
    }
    this.updatedConfigurationGroups.add(updatedConfigurationGroupsItem);
    return this;
  }

  /**
   * Changed ConfigurationGroups
   * @return updatedConfigurationGroups
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_UPDATED_CONFIGURATION_GROUPS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<ConfigurationGroupSynchronizationDto> getUpdatedConfigurationGroups() {
    return updatedConfigurationGroups;
  }

  @JsonProperty(value = JSON_PROPERTY_UPDATED_CONFIGURATION_GROUPS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUpdatedConfigurationGroups(@Nonnull List<ConfigurationGroupSynchronizationDto> updatedConfigurationGroups) {
    this.updatedConfigurationGroups = updatedConfigurationGroups;
  }

  public TenantSynchronizationDto deletedVersionedConfigurationGroupIds(@Nullable List<UUID> deletedVersionedConfigurationGroupIds) {
    this.deletedVersionedConfigurationGroupIds = deletedVersionedConfigurationGroupIds;
    return this;
  }

  public TenantSynchronizationDto addDeletedVersionedConfigurationGroupIdsItem(UUID deletedVersionedConfigurationGroupIdsItem) {
    if (this.deletedVersionedConfigurationGroupIds == null) {
      this.deletedVersionedConfigurationGroupIds = new ArrayList<>();
    }
    this.deletedVersionedConfigurationGroupIds.add(deletedVersionedConfigurationGroupIdsItem);
    return this;
  }

  /**
   * Ids of deleted VersionedConfigurationGroup
   * @return deletedVersionedConfigurationGroupIds
   */
  @Nullable
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_DELETED_VERSIONED_CONFIGURATION_GROUP_IDS, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<UUID> getDeletedVersionedConfigurationGroupIds() {
    return deletedVersionedConfigurationGroupIds;
  }

  @JsonProperty(value = JSON_PROPERTY_DELETED_VERSIONED_CONFIGURATION_GROUP_IDS, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDeletedVersionedConfigurationGroupIds(@Nullable List<UUID> deletedVersionedConfigurationGroupIds) {
    this.deletedVersionedConfigurationGroupIds = deletedVersionedConfigurationGroupIds;
  }

  public TenantSynchronizationDto updatedVersionedConfigurationGroups(@Nullable List<VersionedConfigurationGroupSynchronizationDto> updatedVersionedConfigurationGroups) {
    this.updatedVersionedConfigurationGroups = updatedVersionedConfigurationGroups;
    return this;
  }

  public TenantSynchronizationDto addUpdatedVersionedConfigurationGroupsItem(VersionedConfigurationGroupSynchronizationDto updatedVersionedConfigurationGroupsItem) {
    if (this.updatedVersionedConfigurationGroups == null) {
      this.updatedVersionedConfigurationGroups = new ArrayList<>();
    }
    this.updatedVersionedConfigurationGroups.add(updatedVersionedConfigurationGroupsItem);
    return this;
  }

  /**
   * Get updatedVersionedConfigurationGroups
   * @return updatedVersionedConfigurationGroups
   */
  @Nullable
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_UPDATED_VERSIONED_CONFIGURATION_GROUPS, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<VersionedConfigurationGroupSynchronizationDto> getUpdatedVersionedConfigurationGroups() {
    return updatedVersionedConfigurationGroups;
  }

  @JsonProperty(value = JSON_PROPERTY_UPDATED_VERSIONED_CONFIGURATION_GROUPS, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUpdatedVersionedConfigurationGroups(@Nullable List<VersionedConfigurationGroupSynchronizationDto> updatedVersionedConfigurationGroups) {
    this.updatedVersionedConfigurationGroups = updatedVersionedConfigurationGroups;
  }

  public TenantSynchronizationDto deletedConfigurationAssemblyIds(@Nullable List<UUID> deletedConfigurationAssemblyIds) {
    this.deletedConfigurationAssemblyIds = deletedConfigurationAssemblyIds;
    return this;
  }

  public TenantSynchronizationDto addDeletedConfigurationAssemblyIdsItem(UUID deletedConfigurationAssemblyIdsItem) {
    if (this.deletedConfigurationAssemblyIds == null) {
      this.deletedConfigurationAssemblyIds = new ArrayList<>();
    }
    this.deletedConfigurationAssemblyIds.add(deletedConfigurationAssemblyIdsItem);
    return this;
  }

  /**
   * Ids of deleted ConfigurationAssemblies
   * @return deletedConfigurationAssemblyIds
   */
  @Nullable
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_DELETED_CONFIGURATION_ASSEMBLY_IDS, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<UUID> getDeletedConfigurationAssemblyIds() {
    return deletedConfigurationAssemblyIds;
  }

  @JsonProperty(value = JSON_PROPERTY_DELETED_CONFIGURATION_ASSEMBLY_IDS, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDeletedConfigurationAssemblyIds(@Nullable List<UUID> deletedConfigurationAssemblyIds) {
    this.deletedConfigurationAssemblyIds = deletedConfigurationAssemblyIds;
  }

  public TenantSynchronizationDto updatedConfigurationAssemblies(@Nullable List<ConfigurationAssemblySynchronizationDto> updatedConfigurationAssemblies) {
    this.updatedConfigurationAssemblies = updatedConfigurationAssemblies;
    return this;
  }

  public TenantSynchronizationDto addUpdatedConfigurationAssembliesItem(ConfigurationAssemblySynchronizationDto updatedConfigurationAssembliesItem) {
    if (this.updatedConfigurationAssemblies == null) {
      this.updatedConfigurationAssemblies = new ArrayList<>();
    }
    this.updatedConfigurationAssemblies.add(updatedConfigurationAssembliesItem);
    return this;
  }

  /**
   * Get updatedConfigurationAssemblies
   * @return updatedConfigurationAssemblies
   */
  @Nullable
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_UPDATED_CONFIGURATION_ASSEMBLIES, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<ConfigurationAssemblySynchronizationDto> getUpdatedConfigurationAssemblies() {
    return updatedConfigurationAssemblies;
  }

  @JsonProperty(value = JSON_PROPERTY_UPDATED_CONFIGURATION_ASSEMBLIES, required = false)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUpdatedConfigurationAssemblies(@Nullable List<ConfigurationAssemblySynchronizationDto> updatedConfigurationAssemblies) {
    this.updatedConfigurationAssemblies = updatedConfigurationAssemblies;
  }

  public TenantSynchronizationDto deletedConfigurationValueIds(@Nonnull List<UUID> deletedConfigurationValueIds) {
    this.deletedConfigurationValueIds = deletedConfigurationValueIds;
    return this;
  }

  public TenantSynchronizationDto addDeletedConfigurationValueIdsItem(UUID deletedConfigurationValueIdsItem) {
    if (this.deletedConfigurationValueIds == null) {
      this.deletedConfigurationValueIds = new ArrayList<>();
    }
    this.deletedConfigurationValueIds.add(deletedConfigurationValueIdsItem);
    return this;
  }

  /**
   * Get deletedConfigurationValueIds
   * @return deletedConfigurationValueIds
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_DELETED_CONFIGURATION_VALUE_IDS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<UUID> getDeletedConfigurationValueIds() {
    return deletedConfigurationValueIds;
  }

  @JsonProperty(value = JSON_PROPERTY_DELETED_CONFIGURATION_VALUE_IDS, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDeletedConfigurationValueIds(@Nonnull List<UUID> deletedConfigurationValueIds) {
    this.deletedConfigurationValueIds = deletedConfigurationValueIds;
  }

  public TenantSynchronizationDto updatedConfigurationValues(@Nonnull List<ConfigurationValueSynchronizationDto> updatedConfigurationValues) {
    this.updatedConfigurationValues = updatedConfigurationValues;
    return this;
  }

  public TenantSynchronizationDto addUpdatedConfigurationValuesItem(ConfigurationValueSynchronizationDto updatedConfigurationValuesItem) {
    if (this.updatedConfigurationValues == null) {
      this.updatedConfigurationValues = new ArrayList<>();
    }
    this.updatedConfigurationValues.add(updatedConfigurationValuesItem);
    return this;
  }

  /**
   * Updated ConfigurationValues
   * @return updatedConfigurationValues
   */
  @Nonnull
  @jakarta.annotation.Generated(value = "org.openapitools.codegen.languages.JavaClientCodegen")
  @JsonProperty(value = JSON_PROPERTY_UPDATED_CONFIGURATION_VALUES, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<ConfigurationValueSynchronizationDto> getUpdatedConfigurationValues() {
    return updatedConfigurationValues;
  }

  @JsonProperty(value = JSON_PROPERTY_UPDATED_CONFIGURATION_VALUES, required = true)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUpdatedConfigurationValues(@Nonnull List<ConfigurationValueSynchronizationDto> updatedConfigurationValues) {
    this.updatedConfigurationValues = updatedConfigurationValues;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TenantSynchronizationDto tenantSynchronization = (TenantSynchronizationDto) o;
    return Objects.equals(this.id, tenantSynchronization.id) &&
        Objects.equals(this.key, tenantSynchronization.key) &&
        Objects.equals(this.lastChange, tenantSynchronization.lastChange) &&
        Objects.equals(this.deletedLabelIds, tenantSynchronization.deletedLabelIds) &&
        Objects.equals(this.updatedLabels, tenantSynchronization.updatedLabels) &&
        Objects.equals(this.revokedApiKeyIds, tenantSynchronization.revokedApiKeyIds) &&
        Objects.equals(this.deletedConfigurationGroupIds, tenantSynchronization.deletedConfigurationGroupIds) &&
        Objects.equals(this.updatedConfigurationGroups, tenantSynchronization.updatedConfigurationGroups) &&
        Objects.equals(this.deletedVersionedConfigurationGroupIds, tenantSynchronization.deletedVersionedConfigurationGroupIds) &&
        Objects.equals(this.updatedVersionedConfigurationGroups, tenantSynchronization.updatedVersionedConfigurationGroups) &&
        Objects.equals(this.deletedConfigurationAssemblyIds, tenantSynchronization.deletedConfigurationAssemblyIds) &&
        Objects.equals(this.updatedConfigurationAssemblies, tenantSynchronization.updatedConfigurationAssemblies) &&
        Objects.equals(this.deletedConfigurationValueIds, tenantSynchronization.deletedConfigurationValueIds) &&
        Objects.equals(this.updatedConfigurationValues, tenantSynchronization.updatedConfigurationValues);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, key, lastChange, deletedLabelIds, updatedLabels, revokedApiKeyIds, deletedConfigurationGroupIds, updatedConfigurationGroups, deletedVersionedConfigurationGroupIds, updatedVersionedConfigurationGroups, deletedConfigurationAssemblyIds, updatedConfigurationAssemblies, deletedConfigurationValueIds, updatedConfigurationValues);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TenantSynchronizationDto {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    key: ").append(toIndentedString(key)).append("\n");
    sb.append("    lastChange: ").append(toIndentedString(lastChange)).append("\n");
    sb.append("    deletedLabelIds: ").append(toIndentedString(deletedLabelIds)).append("\n");
    sb.append("    updatedLabels: ").append(toIndentedString(updatedLabels)).append("\n");
    sb.append("    revokedApiKeyIds: ").append(toIndentedString(revokedApiKeyIds)).append("\n");
    sb.append("    deletedConfigurationGroupIds: ").append(toIndentedString(deletedConfigurationGroupIds)).append("\n");
    sb.append("    updatedConfigurationGroups: ").append(toIndentedString(updatedConfigurationGroups)).append("\n");
    sb.append("    deletedVersionedConfigurationGroupIds: ").append(toIndentedString(deletedVersionedConfigurationGroupIds)).append("\n");
    sb.append("    updatedVersionedConfigurationGroups: ").append(toIndentedString(updatedVersionedConfigurationGroups)).append("\n");
    sb.append("    deletedConfigurationAssemblyIds: ").append(toIndentedString(deletedConfigurationAssemblyIds)).append("\n");
    sb.append("    updatedConfigurationAssemblies: ").append(toIndentedString(updatedConfigurationAssemblies)).append("\n");
    sb.append("    deletedConfigurationValueIds: ").append(toIndentedString(deletedConfigurationValueIds)).append("\n");
    sb.append("    updatedConfigurationValues: ").append(toIndentedString(updatedConfigurationValues)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
