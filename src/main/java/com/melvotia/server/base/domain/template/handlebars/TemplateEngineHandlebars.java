/*
 * Renders templates in Handlebars syntax. It chooses the strict or lenient Handlebars instance,
 * compiles the content under a content-derived name so the shared cache can reuse it, turns the
 * flat value map into a nested object, and applies the template. Handlebars errors become argument
 * exceptions carrying a TemplateProblemCode.
 */
package com.melvotia.server.base.domain.template.handlebars;

import static com.melvotia.server.base.domain.template.handlebars.TemplateEngineHandlebarsConfiguration.MISSING_KEY_PREFIX;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.melvotia.server.base.domain.template.TemplateEngine;
import com.melvotia.server.base.domain.template.TemplateEngineType;
import com.melvotia.server.base.domain.template.TemplateProblemCode;
import com.melvotia.shared.converter.PropertiesToObjectConverter;
import com.github.jknack.handlebars.Handlebars;
import com.github.jknack.handlebars.HandlebarsException;
import com.github.jknack.handlebars.Template;
import com.github.jknack.handlebars.io.StringTemplateSource;

import jakarta.annotation.Nonnull;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class TemplateEngineHandlebars implements TemplateEngine {

    /**
     * Both instances come from TemplateEngineHandlebarsConfiguration and share one template cache;
     * this one throws when a variable cannot be resolved.
     */
    private final Handlebars handlebarsFailOnMissing;

    private final Handlebars handlebarsIgnoreMissing;

    public TemplateEngineHandlebars(@Qualifier("handlebarsIgnoreMissing") Handlebars handlebarsIgnoreMissing, @Qualifier("handlebarsFailOnMissing") Handlebars handlebarsFailOnMissing) {
        this.handlebarsIgnoreMissing = handlebarsIgnoreMissing;
        this.handlebarsFailOnMissing = handlebarsFailOnMissing;
    }

    private final PropertiesToObjectConverter propertiesToObjectConverter = new PropertiesToObjectConverter();

    @Override
    public TemplateEngineType getTemplateEngineType() {
        return TemplateEngineType.HANDLEBARS;
    }

    @Override
    public String render(@Nonnull String input, @Nonnull Map<String, Object> replacementValues, String aStartDelimiter, String anEndDelimiter, boolean failOnMissing) {

        // Blank or null delimiters fall back to {{ and }}; any other pair, such as ${ and }, is
        // handed to the compiler as is.
        String startDelimiter = StringUtils.isBlank(aStartDelimiter) ? TemplateEngineType.HANDLEBARS.getStartDelimiter() : aStartDelimiter;
        String endDelimiter = StringUtils.isBlank(anEndDelimiter) ? TemplateEngineType.HANDLEBARS.getEndDelimiter() : anEndDelimiter;
        Handlebars handlebars = failOnMissing ? handlebarsFailOnMissing : handlebarsIgnoreMissing;
        try {
            // name the inline template after a hash of its content, delimiters and missing-variable
            // mode: the cache of compiled templates is shared by both Handlebars instances
            int hashCode = new HashCodeBuilder().append(input).append(startDelimiter).append(endDelimiter).append(failOnMissing).toHashCode();
            String filename = "inline@"+ Integer.toHexString(hashCode);
            Template template = handlebars.compile(new StringTemplateSource(filename, input), startDelimiter, endDelimiter);
            Properties properties = new Properties();
            // Values are copied into Properties so the converter can turn flat keys into a nested
            // object that Handlebars can navigate. Properties takes no null value: a variable
            // without value is left out and counts as missing, as in the simple engine.
            replacementValues.entrySet().stream().filter(e -> e.getValue() != null).forEach(e -> properties.put(e.getKey(), e.getValue()));
            Object object = propertiesToObjectConverter.convertPropertiesToObject(properties);
            // Apply runs only after conversion; in strict mode a missing variable surfaces here as
            // a HandlebarsException from the missing helper.
            return template.apply(object);
        } catch (HandlebarsException ex) {
            // Only the strict instance's missing helper produces this prefix; for example the
            // message "Missing: customer.name" becomes the argument customer.name, reported with
            // the comma-joined names of all supplied values.
            if (ex.getMessage().startsWith(MISSING_KEY_PREFIX)) {
                throw MelvoTiaInvalidArgumentException.invalidArgument(TemplateProblemCode.TEMPLATE_NO_VARIABLE_DEFINED, ex.getMessage().substring(MISSING_KEY_PREFIX.length()), String.join(", ", replacementValues.keySet()), ex);
            } else {
                // Any other Handlebars error, such as a syntax error found while compiling, is
                // reported as an invalid template with the library's message.
                throw MelvoTiaInvalidArgumentException.invalidArgument(TemplateProblemCode.TEMPLATE_INVALID, ex.getMessage(), ex);
            }
        } catch (IOException ex) {
            // Compiling reads the template source and may throw IOException; it is reported the
            // same way as an invalid template.
            throw MelvoTiaInvalidArgumentException.invalidArgument(TemplateProblemCode.TEMPLATE_INVALID, ex.getMessage(), ex);
        }
    }
}
