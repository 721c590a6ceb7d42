/*
 * Gives typed and named handles to the UUID attribute of ConfigurationValueId for JPA criteria
 * queries. The persistence provider fills the volatile fields at startup, and the string constant
 * names the attribute.
 */
package com.melvotia.server.base.domain.configuration;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.UUID;

@StaticMetamodel(ConfigurationValueId.class)
public abstract class ConfigurationValueId_ {

    public static final String CONFIGURATION_VALUE_UUID = "configurationValueUuid";

    public static volatile SingularAttribute<ConfigurationValueId, UUID> configurationValueUuid;

    public static volatile EmbeddableType<ConfigurationValueId> class_;

}
