/*
 * Builds SnakeYAML instances for writing objects out in block style. When classes are given, a
 * custom representer is used. It writes those classes as plain maps and omits bean properties
 * whose value is null.
 */
package com.melvotia.server.base.domain.conf;

import org.springframework.stereotype.Component;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.introspector.Property;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * Provides a yaml dumper
 */
@Component
public class YamlProvider {

    public Yaml createYamlDumper(Class<?>... ignoredClasses) {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setPrettyFlow(false);
        // With no classes given, the default representer is used, which keeps null properties in
        // the output.
        if (ignoredClasses.length > 0) {
            YamlExportRepresenter representer = new YamlExportRepresenter(dumperOptions);
            for (Class<?> clazz : ignoredClasses) {
                // Tag.MAP makes instances of this class serialize as an untagged mapping instead
                // of carrying a class tag in the YAML.
                representer.addClassTag(clazz, Tag.MAP);
            }
            return new Yaml(representer, dumperOptions);
        } else {
            return new Yaml(dumperOptions);
        }
    }

    private static class YamlExportRepresenter extends Representer {
        YamlExportRepresenter(DumperOptions dumperOptions) {
            super(dumperOptions);
        }

        @Override
        protected NodeTuple representJavaBeanProperty(Object javaBean, Property property, Object propertyValue, Tag customTag) {
            // A null tuple tells SnakeYAML to skip the property, so a bean with a null field emits
            // no key for it.
            if (propertyValue == null) {
                return null;
            } else {
                return super.representJavaBeanProperty(javaBean, property, propertyValue, customTag);
            }
        }
    }
}
