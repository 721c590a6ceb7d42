/*
 * Tests KeyValueEvaluationService merging the local entries of a key-value assembly with values
 * referenced from groups. Local entries carry the data.entries. prefix, and names that break
 * DATA_ENTRY_PATTERN are flagged. It also checks that a CONFIGURATION_GROUP value with no value
 * refers to no group. Values are deep-stubbed mocks, and every one reports group app.
 */
package com.melvotia.server.base.domain.keyvalue;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configuration.ConfigurationValueExtractionService;
import com.melvotia.server.base.domain.configuration.ConfigurationValueType;
import com.melvotia.server.base.domain.configurationassembly.K8sAssemblyConstants;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupKey;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class KeyValueEvaluationServiceTest {

    private final KeyValueEvaluationService service = new KeyValueEvaluationService();

    @Test
    void localEntriesOverrideReferencedOnesAndSecuredValuesPassOnlyWhenIncluded() {
        // The referenced list holds one secured value and one key, bad key!, with characters that
        // make its name invalid.
        List<ConfigurationValue<?>> referenced = List.of(value("db.url", "remote", false), value("db.password", "secret", true), value("bad key!", "x", false));
        // The second local node lacks the data.entries. prefix and does not appear in the expected
        // result.
        List<ConfigurationValue<?>> local = List.of(value("data.entries.db.url", "local", false), value("data.configuration-groups.source", "id", false));

        // With the flags true and false, the secured password is left out and the local db.url
        // replaces the referenced remote one. bad key! is kept but marked invalid. The result is
        // ordered bad key!, then db.url.
        List<KeyValueEvaluationEntryDo> configMap = service.filterAndMergeReferencedAndLocalValues(local, referenced, true, false, "data.entries.", K8sAssemblyConstants.DATA_ENTRY_PATTERN);
        assertThat(configMap).extracting(KeyValueEvaluationEntryDo::getKey, KeyValueEvaluationEntryDo::getValue, KeyValueEvaluationEntryDo::isLocalValue, KeyValueEvaluationEntryDo::isKeyInvalidName)
                .containsExactly(
                        org.assertj.core.groups.Tuple.tuple("bad key!", "x", false, true),
                        org.assertj.core.groups.Tuple.tuple("db.url", "local", true, false));

        // With the flags false and true and no local values, only the secured password remains.
        // Its group key app comes from the stub.
        List<KeyValueEvaluationEntryDo> securedOnly = service.filterAndMergeReferencedAndLocalValues(List.of(), referenced, false, true, "data.entries.", K8sAssemblyConstants.DATA_ENTRY_PATTERN);
        assertThat(securedOnly).extracting(KeyValueEvaluationEntryDo::getKey, KeyValueEvaluationEntryDo::getConfigurationGroupKey)
                .containsExactly(org.assertj.core.groups.Tuple.tuple("db.password", "app"));
    }

    @Test
    void aGroupReferenceWithoutValueReferencesNoGroup() {
        ConfigurationValue<?> source = mock(ConfigurationValue.class);
        when(source.getConfigurationValueType()).thenReturn(ConfigurationValueType.CONFIGURATION_GROUP);

        // getValue is not stubbed and returns null, so looking up the reference gives an empty
        // result.
        assertThat(new ConfigurationValueExtractionService().getReferencedConfigurationGroupAsValue(Map.of("source", source), "source")).isEmpty();
    }

    private static ConfigurationValue<?> value(String key, String text, boolean secured) {
        ConfigurationNodeKey nodeKey = mock(ConfigurationNodeKey.class);
        when(nodeKey.getKey()).thenReturn(key);
        // Deep stubs let the chained calls getConfigurationNode().getConfigurationNodeKey() and
        // getConfigurationGroup().getConfigurationGroupKey() be stubbed in one statement.
        ConfigurationValue<?> value = mock(ConfigurationValue.class, RETURNS_DEEP_STUBS);
        when(value.getConfigurationNode().getConfigurationNodeKey()).thenReturn(nodeKey);
        when(value.getValue()).thenReturn(text);
        when(value.isSecured()).thenReturn(secured);
        when(value.getConfigurationGroup().getConfigurationGroupKey()).thenReturn(ConfigurationGroupKey.fromString("app"));
        return value;
    }
}
