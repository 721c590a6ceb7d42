/*
 * Carries a synchronization reply made of a lastChange timestamp and a list of per-tenant entries,
 * read and written by Jackson through annotated getter and setter pairs. Both keys are declared
 * required and always included. Fields are filled by chaining fluent methods or by setters, and
 * equals, hashCode and toString cover both fields.
 */
package com.melvotia.server.ha.infrastructure.sync.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nonnull;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * SynchronizationResponse
 */
@JsonPropertyOrder({ SynchronizationResponseDto.JSON_PROPERTY_LAST_CHANGE,
    SynchronizationResponseDto.JSON_PROPERTY_TENANTS })
@JsonTypeName("SynchronizationResponse")
public class SynchronizationResponseDto {
    public static final String JSON_PROPERTY_LAST_CHANGE = "lastChange";
    // Has no initializer, so a new instance holds null until lastChange or setLastChange runs.
    // Because of Include.ALWAYS on its getter, an unset value is written as JSON null rather than
    // omitted.
    @Nonnull
    private OffsetDateTime lastChange;

    public static final String JSON_PROPERTY_TENANTS = "tenants";
    // Starts as an empty list, so addTenantsItem works on a fresh instance without its null
    // branch.
    @Nonnull
    private List<TenantSynchronizationDto> tenants = new ArrayList<>();

    public SynchronizationResponseDto() {
    }

    public SynchronizationResponseDto lastChange(@Nonnull OffsetDateTime lastChange) {

        this.lastChange = lastChange;
        return this;
    }

    /**
     * Get lastChange
     * @return lastChange
     */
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

    // Stores the caller's list itself, so later addTenantsItem calls append to that list, and an
    // immutable list makes them throw.
    public SynchronizationResponseDto tenants(@Nonnull List<TenantSynchronizationDto> tenants) {

        this.tenants = tenants;
        return this;
    }

    // Recreates the list only if null was stored earlier. Items are appended in call order, and
    // duplicates are kept.
    public SynchronizationResponseDto addTenantsItem(TenantSynchronizationDto tenantsItem) {
        if (this.tenants == null) {
            this.tenants = new ArrayList<>();
        }
        this.tenants.add(tenantsItem);
        return this;
    }

    /**
     * Get tenants
     * @return tenants
     */
    @Nonnull
    @JsonProperty(value = JSON_PROPERTY_TENANTS, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)

    public List<TenantSynchronizationDto> getTenants() {
        return tenants;
    }


    @JsonProperty(value = JSON_PROPERTY_TENANTS, required = true)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setTenants(@Nonnull List<TenantSynchronizationDto> tenants) {
        this.tenants = tenants;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SynchronizationResponseDto synchronizationResponse = (SynchronizationResponseDto) o;
        // List equality is ordered, so two replies with the same tenants in a different order are
        // not equal.
        return Objects.equals(this.lastChange, synchronizationResponse.lastChange) &&
            Objects.equals(this.tenants, synchronizationResponse.tenants);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lastChange, tenants);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SynchronizationResponseDto {\n");
        sb.append("    lastChange: ").append(toIndentedString(lastChange)).append("\n");
        sb.append("    tenants: ").append(toIndentedString(tenants)).append("\n");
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
