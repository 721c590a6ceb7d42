/*
 * Exercises ConfigurationTemplateService.replace with the SIMPLE engine alone: the order of
 * variable sources, custom delimiters, and the refusal of a variable with no closing delimiter.
 */
package com.melvotia.server.base.application.configuration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.melvotia.server.base.domain.template.TemplateEngineType;
import com.melvotia.server.base.domain.template.TemplateService;
import com.melvotia.server.base.domain.template.simple.TemplateEngineSimple;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConfigurationTemplateServiceTest {

    /**
     * The second constructor argument is null. Only replace is called here.
     */
    private final ConfigurationTemplateService service = new ConfigurationTemplateService(new TemplateService(Set.of(new TemplateEngineSimple())), null);

    @Test
    void additionalVariablesBeatMetaVariablesWhichBeatValues() {
        Map<String, Object> values = Map.of("a", "value", "b", "value", "c", "value");
        // Worked example: a comes only from values and gives "value". b from the meta map
        // overrides values and gives "meta". c from the additional map overrides both and gives
        // "extra".
        String replaced = service.replace(TemplateEngineType.SIMPLE, "${a} ${b} ${c}", values, Map.of("b", "meta", "c", "meta"), Map.of("c", "extra"), null, null, true);
        assertThat(replaced).isEqualTo("value meta extra");
        // With the delimiters << and >>, <<a>> is replaced and ${a} is left as literal text.
        assertThat(service.replace(TemplateEngineType.SIMPLE, "<<a>>-${a}", values, null, null, "<<", ">>", false)).isEqualTo("value-${a}");
    }

    @Test
    void anUnterminatedVariableIsRefused() {
        // "${a" has no closing brace, so the call throws instead of leaving the text as it is.
        assertThatThrownBy(() -> service.replace(TemplateEngineType.SIMPLE, "x ${a", Map.of("a", "1"), null, null, null, null, false))
                .isInstanceOf(MelvoTiaInvalidArgumentException.class)
                .extracting("problemCode.problemCode").isEqualTo("TEMPLATE_NO_TERMINAL_STRING_FOUND");
    }
}
