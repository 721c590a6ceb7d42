/*
 * JPA static metamodel for the node key embeddable. The provider fills the volatile fields so
 * criteria queries can reach the key string.
 */
package com.melvotia.server.base.domain.configuration;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * Key of a configuration node, must be unique per configuration.
 *
 */
@StaticMetamodel(ConfigurationNodeKey.class)
public abstract class ConfigurationNodeKey_ {

	/**
	 * @see com.melvotia.server.base.domain.configuration.ConfigurationNodeKey#key
	 **/
	public static volatile SingularAttribute<ConfigurationNodeKey, String> key;
	
	/**
	 * Filled with the embeddable type at persistence startup.
	 */
	public static volatile EmbeddableType<ConfigurationNodeKey> class_;

	/**
	 * Attribute name for string-based queries.
	 */
	public static final String KEY = "key";

}
