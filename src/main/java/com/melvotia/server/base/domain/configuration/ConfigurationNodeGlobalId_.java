/*
 * JPA static metamodel for the embeddable global id. It lets criteria queries refer to its id
 * attribute in a type-checked way. The JPA provider fills the volatile fields at startup.
 */
package com.melvotia.server.base.domain.configuration;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.util.UUID;

/**
 * Global id of a configuration node.
 *
 */
@StaticMetamodel(ConfigurationNodeGlobalId.class)
public abstract class ConfigurationNodeGlobalId_ {

	
	/**
	 * @see com.melvotia.server.base.domain.configuration.ConfigurationNodeGlobalId#id
	 **/
	public static volatile SingularAttribute<ConfigurationNodeGlobalId, UUID> id;
	
	/**
	 * Set by the provider to the embeddable's metamodel type.
	 */
	public static volatile EmbeddableType<ConfigurationNodeGlobalId> class_;

	/**
	 * Attribute name as a plain string, for string-based criteria paths.
	 */
	public static final String ID = "id";

}
