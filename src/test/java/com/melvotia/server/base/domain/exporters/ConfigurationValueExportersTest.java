/*
 * Runs each ConfigurationValueExporter on the same four mocked values and compares the full UTF-8
 * output. The text formats are checked for their escaping rules and the nested formats for how
 * keys are nested along dots and how scalar types are kept.
 */
package com.melvotia.server.base.domain.exporters;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.melvotia.server.base.domain.conf.YamlProvider;
import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configuration.ConfigurationValueType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigurationValueExportersTest {

    /**
     * The list is unsorted, but every expected output is sorted. motd holds a comma, quotes and a
     * newline so that each format's escaping is exercised.
     */
    private static final List<ConfigurationValue<?>> VALUES = List.of(
            value("server", "main", ConfigurationValueType.STRING),
            value("server.port", "8080", ConfigurationValueType.INTEGER),
            value("motd", "Hello, \"you\"\nbye", ConfigurationValueType.MULTILINE_STRING),
            value("a.b.flag", "true", ConfigurationValueType.BOOLEAN));

    @Test
    void textFormatsEscapeWhatTheirSyntaxReserves() {
        // CSV uses CRLF line ends and a header row. A field with a comma, quote or newline is
        // quoted, and its inner quotes are doubled.
        assertThat(export(new CsvConfigurationValueExporter())).isEqualTo(
                "key,value,type\r\na.b.flag,true,BOOLEAN\r\nmotd,\"Hello, \"\"you\"\"\nbye\",MULTILINE_STRING\r\nserver,main,STRING\r\nserver.port,8080,INTEGER\r\n");
        // Properties turns the newline into \n. The expected order lists server.port before
        // server, unlike the CSV output.
        assertThat(export(new PropertiesConfigurationValueExporter())).isEqualTo(
                "a.b.flag=true\nmotd=Hello, \"you\"\\nbye\nserver.port=8080\nserver=main\n");
        // Keys with no dot come first. A key with a dot goes under a section named after its part
        // before the last dot: a.b.flag becomes [a.b] flag.
        assertThat(export(new IniConfigurationValueExporter())).isEqualTo(
                "motd=Hello, \"you\"\\nbye\nserver=main\n[a.b]\nflag=true\n[server]\nport=8080\n");
    }

    @Test
    void structuredFormatsNestAlongTheKeysAndKeepScalarTypes() {
        // Whitespace is removed before comparing, so only structure counts. server is both a value
        // and a parent of port, and the expected output keeps only the nested port. Numbers and
        // booleans come out unquoted.
        assertThat(export(new JsonConfigurationValueExporter(new ObjectMapper())).replaceAll("\\s", ""))
                .isEqualTo("{\"a\":{\"b\":{\"flag\":true}},\"motd\":\"Hello,\\\"you\\\"\\nbye\",\"server\":{\"port\":8080}}");
        // The multiline value is written as a YAML literal block with the final newline stripped
        // (|-).
        assertThat(export(new YamlConfigurationValueExporter(new YamlProvider())))
                .isEqualTo("a:\n  b:\n    flag: true\nmotd: |-\n  Hello, \"you\"\n  bye\nserver:\n  port: 8080\n");
    }

    private static String export(ConfigurationValueExporter exporter) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exporter.export(VALUES, out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * A raw mock is used so that thenReturn accepts the typed value in spite of the wildcard type.
     * getTypedValue gives an Integer for INTEGER and Boolean.valueOf(text) for every other type,
     * which is false for any text other than true.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ConfigurationValue<?> value(String key, String text, ConfigurationValueType type) {
        ConfigurationValue value = mock(ConfigurationValue.class);
        when(value.getConfigurationNodeKey()).thenReturn(ConfigurationNodeKey.fromString(key));
        when(value.getValue()).thenReturn(text);
        when(value.getConfigurationValueType()).thenReturn(type);
        when(value.getTypedValue()).thenReturn(type == ConfigurationValueType.INTEGER ? Integer.valueOf(text) : Boolean.valueOf(text));
        return value;
    }
}
