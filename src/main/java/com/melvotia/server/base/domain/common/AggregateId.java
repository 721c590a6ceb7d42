package com.melvotia.server.base.domain.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Represents the identifier and version for an aggregated entity
 */
public interface AggregateId extends DomainId {

    /**
     * Current version of the aggregate itself.
     *
     * @return the version
     */
    @JsonIgnore
    Long getVersion();
}
