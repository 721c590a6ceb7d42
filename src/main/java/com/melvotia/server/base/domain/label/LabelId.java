/*
 * Wraps a label's UUID: Jackson reads it from UUID text through parse and writes it as the bare
 * UUID through getId, and Lombok's equals and hashCode compare only that UUID.
 */
package com.melvotia.server.base.domain.label;

import com.melvotia.server.base.domain.common.DomainId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.UUID;

import lombok.EqualsAndHashCode;

/**
 * Identification of a label.
 */
@EqualsAndHashCode
public class LabelId implements DomainId {

    private final UUID labelUuid;

    private LabelId(UUID labelUuid) {
        this.labelUuid = labelUuid;
    }

    @JsonCreator
    public static LabelId parse(String id) {
        // Text that is not a UUID makes UUID.fromString throw IllegalArgumentException.
        return new LabelId(UUID.fromString(id));
    }

    @JsonValue
    @Override
    public UUID getId() {
        return labelUuid;
    }

    @Override
    public String toString() {
        // Gives the plain UUID text, which authority names such as "access_<tenant>_l_<label>" are
        // built from.
        return labelUuid.toString();
    }
}
