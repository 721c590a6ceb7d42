package com.melvotia.shared.converter;

/**
 * Converter between YAML documents and flat properties, shared as a bean by the base domain.
 */
public class YamlToPropertiesConverter {
}
