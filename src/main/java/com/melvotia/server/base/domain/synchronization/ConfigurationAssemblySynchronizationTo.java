/*
 * Carries an assembly's own fields together with its nodes for synchronization. Lombok's @Data
 * generates getters, setters, equals, hashCode and toString over all fields.
 */
package com.melvotia.server.base.domain.synchronization;

import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

/*
 * Transfer object to synchronize an assembly with its nodes and values
 */
@Data
public class ConfigurationAssemblySynchronizationTo {

    private ConfigurationAssemblyId configurationAssemblyId;

    private ConfigurationAssemblyType type;

    private boolean active;

    private String name;

    private String application;

    private String description;

    /**
     * Starts as an empty list, so a newly created object returns an empty list rather than null
     * until a setter replaces it.
     */
    private List<ConfigurationNodeSynchronizationTo> configurationNodes = new LinkedList<>();
}
