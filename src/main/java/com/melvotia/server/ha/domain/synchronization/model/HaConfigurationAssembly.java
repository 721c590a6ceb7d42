/*
 * Holds a synchronized assembly in memory as a ConfigurationAssembly. Lombok's @Data supplies
 * accessors, equals and hashCode over every field, the value list included.
 */
package com.melvotia.server.ha.domain.synchronization.model;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssembly;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import lombok.Data;

/**
 * A synchronized assembly holding its values. The value list starts empty and is filled after
 * mapping.
 */
@Data
public class HaConfigurationAssembly implements ConfigurationAssembly, Serializable {

    private ConfigurationAssemblyId configurationAssemblyId;
    private ConfigurationAssemblyType type;
    private boolean active;
    private String name;
    private String application;
    private String description;
    /**
     * Starts empty and mutable so that values can be added after mapping. Java serialization
     * writes this list along with the assembly, so each value in it must be serializable as well.
     */
    private List<ConfigurationValue<?>> configurationValues = new LinkedList<>();
}
