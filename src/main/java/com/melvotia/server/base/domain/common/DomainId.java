package com.melvotia.server.base.domain.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.UUID;

/**
 * Represents an (technical) identifier for a domain entity
 */
public interface DomainId extends Serializable {

    /**
     * Returns a new random UUID on each call, independent of getId().
     */
    default UUID generateUuid() {
        return UUID.randomUUID();
    }

    @JsonIgnore
    UUID getId();
}
