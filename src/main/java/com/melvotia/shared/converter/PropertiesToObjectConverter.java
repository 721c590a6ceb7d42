package com.melvotia.shared.converter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Turns flat properties with dotted keys into nested maps, e.g. "db.url=x" gives {db={url=x}}, so
 * templates can navigate them.
 */
public class PropertiesToObjectConverter {

    /**
     * Keys are taken in sorted order. When a key is both a value and the parent of other keys, as
     * "db" and "db.url", the nested keys win.
     */
    @SuppressWarnings("unchecked")
    public Object convertPropertiesToObject(Properties properties) {
        Map<String, Object> root = new LinkedHashMap<>();
        TreeSet<String> keys = new TreeSet<>();
        properties.keySet().forEach(k -> keys.add(String.valueOf(k)));
        for (String key : keys) {
            String[] parts = key.split("\\.");
            Map<String, Object> current = root;
            for (int i = 0; i < parts.length - 1; i++) {
                Object child = current.get(parts[i]);
                // A plain value in the way is replaced by a map; since "db" sorts before "db.url",
                // this makes nested keys win.
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    current.put(parts[i], child);
                }
                current = (Map<String, Object>) child;
            }
            // "a.b." splits to [a, b] like "a.b", so putIfAbsent keeps the value of the key that
            // sorts first.
            current.putIfAbsent(parts[parts.length - 1], properties.get(key));
        }
        return root;
    }
}
