/*
 * JPA static metamodel for the node id embeddable. It exposes its UUID attribute to criteria
 * queries. The provider fills the volatile fields when the persistence unit starts.
 */
package com.melvotia.server.base.domain.configuration;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.UUID;

/**
 * ID of a configuration node.
 *
 */
@StaticMetamodel(ConfigurationNodeId.class)
public abstract class ConfigurationNodeId_ {

	/**
	 * Filled by the provider with the embeddable's metamodel type.
	 */
	public static volatile EmbeddableType<ConfigurationNodeId> class_;

	/**
	 * @see com.melvotia.server.base.domain.configuration.ConfigurationNodeId#configurationNodeUuid
	 **/
	public static volatile SingularAttribute<ConfigurationNodeId, UUID> configurationNodeUuid;

	/**
	 * Field name as a string, for criteria paths built by name.
	 */
	public static final String CONFIGURATION_NODE_UUID = "configurationNodeUuid";

}
