/*
 * Carries one version record of a configuration group for synchronization, as a mutable
 * Jackson-bound object with seven fields. Each field can be set in two ways. A fluent method
 * returns the same instance for chaining, such as new
 * VersionedConfigurationGroupSynchronizationDto().id(a).version(3). An annotated setter is what
 * Jackson calls while reading JSON, and the getters drive writing. The JSON_PROPERTY constants
 * hold the wire names and feed both the property order and every JsonProperty annotation, so a
 * name changes in one place. equals, hashCode and toString all cover the same seven fields.
 */
package com.melvotia.server.ha.infrastructure.sync.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nonnull;

import java.time.OffsetDateTime;
import java.util.Objects;
import java.util.UUID;

/**
 * VersionedConfigurationGroupSynchronization
 */

@JsonPropertyOrder({
        // Serialized output lists the properties in this order, id first and lastChange last,
        // whatever the order of fields or methods below.
        VersionedConfigurationGroupSynchronizationDto.JSON_PROPERTY_ID,
        VersionedConfigurationGroupSynchronizationDto.JSON_PROPERTY_CONFIGURATION_GROUP_ID,
        VersionedConfigurationGroupSynchronizationDto.JSON_PROPERTY_DEFAULT_ASSEMBLY_ID,
        VersionedConfigurationGroupSynchronizationDto.JSON_PROPERTY_LATEST_RELEASED,
        VersionedConfigurationGroupSynchronizationDto.JSON_PROPERTY_LATEST,
        VersionedConfigurationGroupSynchronizationDto.JSON_PROPERTY_VERSION,
        VersionedConfigurationGroupSynchronizationDto.JSON_PROPERTY_LAST_CHANGE
})
@JsonTypeName("VersionedConfigurationGroupSynchronization")
public class VersionedConfigurationGroupSynchronizationDto {
    // Each constant is both the JSON key and the entry in JsonPropertyOrder, so changing the
    // string changes the wire name for reading and writing alike.
    public static final String JSON_PROPERTY_ID = "id";
    // Nonnull only annotates the field; the setters and fluent methods assign whatever they
    // receive, so a null can still be stored and is then written as JSON null.
    @Nonnull
    private UUID id;

    public static final String JSON_PROPERTY_CONFIGURATION_GROUP_ID = "configurationGroupId";
    @Nonnull
    private UUID configurationGroupId;

    public static final String JSON_PROPERTY_DEFAULT_ASSEMBLY_ID = "defaultAssemblyId";
    @Nonnull
    private UUID defaultAssemblyId;

    public static final String JSON_PROPERTY_LATEST_RELEASED = "latestReleased";
    // Boxed Boolean rather than boolean, so it can hold null, and equals compares it through
    // Objects.equals.
    @Nonnull
    private Boolean latestReleased;

    public static final String JSON_PROPERTY_LATEST = "latest";
    @Nonnull
    private Boolean latest;

    public static final String JSON_PROPERTY_VERSION = "version";
    @Nonnull
    private Integer version;

    public static final String JSON_PROPERTY_LAST_CHANGE = "lastChange";
    // equals compares this with OffsetDateTime.equals, which also compares the offset: 10:00+01:00
    // and 09:00Z are the same instant but make two objects unequal.
    @Nonnull
    private OffsetDateTime lastChange;

    // Leaves every field null; Jackson creates the object through this constructor and then fills
    // it through the annotated setters.
    public VersionedConfigurationGroupSynchronizationDto() {
    }

    // Fluent counterpart of setId: assigns and returns this, so several fields can be set in one
    // chained expression when building an instance by hand.
    public VersionedConfigurationGroupSynchronizationDto id(@Nonnull UUID id) {
        this.id = id;
        return this;
    }

    /**
     * Id
     *
     * @return id
     **/
    @Nonnull
    @JsonProperty(value = JSON_PROPERTY_ID, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public UUID getId() {
        // Include.ALWAYS on this getter makes Jackson write the id key even when the value is
        // null, overriding any mapper-wide inclusion setting; every getter here does the same.
        return id;
    }

    @JsonProperty(value = JSON_PROPERTY_ID, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setId(@Nonnull UUID id) {
        // Jackson binds the incoming id key to this setter, with required = true recorded in the
        // property metadata.
        this.id = id;
    }

    public VersionedConfigurationGroupSynchronizationDto configurationGroupId(@Nonnull UUID configurationGroupId) {
        this.configurationGroupId = configurationGroupId;
        return this;
    }

    /**
     * ConfigurationGroupId
     *
     * @return configurationGroupId
     **/
    @Nonnull
    @JsonProperty(value = JSON_PROPERTY_CONFIGURATION_GROUP_ID, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public UUID getConfigurationGroupId() {
        return configurationGroupId;
    }

    @JsonProperty(value = JSON_PROPERTY_CONFIGURATION_GROUP_ID, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setConfigurationGroupId(@Nonnull UUID configurationGroupId) {
        this.configurationGroupId = configurationGroupId;
    }

    public VersionedConfigurationGroupSynchronizationDto defaultAssemblyId(
            @Nonnull UUID defaultAssemblyId) {
        this.defaultAssemblyId = defaultAssemblyId;
        return this;
    }

    /**
     * DefaultAssemblyId
     *
     * @return defaultAssemblyId
     **/
    @Nonnull
    @JsonProperty(value = JSON_PROPERTY_DEFAULT_ASSEMBLY_ID, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public UUID getDefaultAssemblyId() {
        return defaultAssemblyId;
    }

    @JsonProperty(value = JSON_PROPERTY_DEFAULT_ASSEMBLY_ID, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDefaultAssemblyId(@Nonnull UUID defaultAssemblyId) {
        this.defaultAssemblyId = defaultAssemblyId;
    }

    public VersionedConfigurationGroupSynchronizationDto latestReleased(@Nonnull Boolean latestReleased) {
        this.latestReleased = latestReleased;
        return this;
    }

    /**
     * LatestReleased
     *
     * @return latestReleased
     **/
    @Nonnull
    @JsonProperty(value = JSON_PROPERTY_LATEST_RELEASED, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public Boolean getLatestReleased() {
        return latestReleased;
    }

    @JsonProperty(value = JSON_PROPERTY_LATEST_RELEASED, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setLatestReleased(@Nonnull Boolean latestReleased) {
        this.latestReleased = latestReleased;
    }

    public VersionedConfigurationGroupSynchronizationDto latest(@Nonnull Boolean latest) {
        this.latest = latest;
        return this;
    }

    /**
     * Latest
     *
     * @return latest
     **/
    @Nonnull
    @JsonProperty(value = JSON_PROPERTY_LATEST, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public Boolean getLatest() {
        return latest;
    }

    @JsonProperty(value = JSON_PROPERTY_LATEST, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setLatest(@Nonnull Boolean latest) {
        this.latest = latest;
    }

    public VersionedConfigurationGroupSynchronizationDto version(@Nonnull Integer version) {
        // The version is stored as given, with no range check, so negative values and null are
        // accepted.
        this.version = version;
        return this;
    }

    /**
     * Version
     *
     * @return version
     **/
    @Nonnull
    @JsonProperty(value = JSON_PROPERTY_VERSION, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public Integer getVersion() {
        return version;
    }

    @JsonProperty(value = JSON_PROPERTY_VERSION, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setVersion(@Nonnull Integer version) {
        this.version = version;
    }

    public VersionedConfigurationGroupSynchronizationDto lastChange(@Nonnull OffsetDateTime lastChange) {
        this.lastChange = lastChange;
        return this;
    }

    /**
     * LastChange
     *
     * @return lastChange
     **/
    @Nonnull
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

    @Override
    public boolean equals(Object o) {
        // Two instances are equal only when they have exactly the same runtime class and all seven
        // fields match; a subclass instance is never equal to this class.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VersionedConfigurationGroupSynchronizationDto versionedConfigurationGroupSynchronization = (VersionedConfigurationGroupSynchronizationDto) o;
        // Objects.equals treats two nulls as equal, so two freshly constructed, empty instances
        // compare equal.
        return Objects.equals(this.id, versionedConfigurationGroupSynchronization.id) &&
                Objects.equals(this.configurationGroupId, versionedConfigurationGroupSynchronization.configurationGroupId) &&
                Objects.equals(this.defaultAssemblyId, versionedConfigurationGroupSynchronization.defaultAssemblyId) &&
                Objects.equals(this.latestReleased, versionedConfigurationGroupSynchronization.latestReleased) &&
                Objects.equals(this.latest, versionedConfigurationGroupSynchronization.latest) &&
                Objects.equals(this.version, versionedConfigurationGroupSynchronization.version) &&
                Objects.equals(this.lastChange, versionedConfigurationGroupSynchronization.lastChange);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects get equal hash
        // codes; the value changes whenever any field is set, so an instance stored in a
        // hash-based collection should not be mutated.
        return Objects.hash(id, configurationGroupId, defaultAssemblyId, latestReleased, latest, version, lastChange);
    }

    @Override
    public String toString() {
        // Builds a multi-line form with one indented line per field, in the same order as the JSON
        // properties.
        StringBuilder sb = new StringBuilder();
        sb.append("class VersionedConfigurationGroupSynchronizationDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    configurationGroupId: ").append(toIndentedString(configurationGroupId)).append("\n");
        sb.append("    defaultAssemblyId: ").append(toIndentedString(defaultAssemblyId)).append("\n");
        sb.append("    latestReleased: ").append(toIndentedString(latestReleased)).append("\n");
        sb.append("    latest: ").append(toIndentedString(latest)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    lastChange: ").append(toIndentedString(lastChange)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            // A null field prints as the literal text null instead of throwing.
            return "null";
        }
        // Indents continuation lines of a multi-line value: a value printing as a\nb becomes a\n
        // b, so it stays aligned under its field label.
        return o.toString().replace("\n", "\n    ");
    }

}
