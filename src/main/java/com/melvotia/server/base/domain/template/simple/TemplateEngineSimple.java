/*
 * Replaces placeholders in plain text with a single left-to-right scan. Each prefix is paired with
 * the next suffix, the text between them is looked up as a key, and its string form replaces the
 * placeholder. Inserted values are never scanned again, and unknown keys either fail or stay in
 * the output untouched.
 */
package com.melvotia.server.base.domain.template.simple;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.melvotia.server.base.domain.template.TemplateEngine;
import com.melvotia.server.base.domain.template.TemplateEngineType;
import com.melvotia.server.base.domain.template.TemplateProblemCode;

import jakarta.annotation.Nonnull;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class TemplateEngineSimple implements TemplateEngine {

    @Override
    public TemplateEngineType getTemplateEngineType() {
        return TemplateEngineType.SIMPLE;
    }

    @Override
    public String render(@Nonnull String content, @Nonnull Map<String, Object> replacementValues, @Nonnull String startDelimiter, @Nonnull String endDelimiter, boolean failOnMissing) {

        // Despite the annotations, blank delimiters are tolerated and fall back to ${ and }.
        String variablePrefix = StringUtils.isNotBlank(startDelimiter) ? startDelimiter : TemplateEngineType.SIMPLE.getStartDelimiter();
        String variableSuffix = StringUtils.isNotBlank(endDelimiter) ? endDelimiter : TemplateEngineType.SIMPLE.getEndDelimiter();
        final int variablePrefixLength = variablePrefix.length();
        final int variableSuffixLength = variableSuffix.length();
        StringBuilder sb = new StringBuilder();

        String remainingContent = content;
        int pos = remainingContent.indexOf(variablePrefix);
        while (pos >= 0) {
            // The suffix is searched only after the prefix; with none left the template is
            // unterminated, and the error quotes the suffix and at most 100 characters from the
            // prefix on.
            int end = remainingContent.indexOf(variableSuffix, pos + variablePrefixLength);
            if (end < 0) {
                throw MelvoTiaInvalidArgumentException.invalidArgument(TemplateProblemCode.TEMPLATE_NO_TERMINAL_STRING_FOUND, variableSuffix, remainingContent.substring(pos, Math.min(pos + 100, remainingContent.length())));
            }
            String keyVar = remainingContent.substring(pos, end + variableSuffixLength);
            String key = keyVar.substring(variablePrefixLength, keyVar.length() - variableSuffixLength);
            Object object = replacementValues.get(key);
            // A key mapped to null counts as missing, just like an absent key.
            String value = object == null ? null : object.toString();
            if (value == null) {
                if (failOnMissing) {
                    throw MelvoTiaInvalidArgumentException.invalidArgument(TemplateProblemCode.TEMPLATE_NO_VARIABLE_DEFINED, key, String.join(", ", replacementValues.keySet()));
                }
                // In lenient mode the whole placeholder, delimiters included, is kept in the
                // output.
                value = keyVar;
            }
            String textBeforeReplacement = remainingContent.substring(0, pos);
            log.debug("Replace variable {}", keyVar);
            sb.append(textBeforeReplacement).append(value);
            // Example: "Hi ${name}!" with name=Ann appends "Hi Ann", leaves "!" to scan, finds no
            // prefix, and returns "Hi Ann!".
            remainingContent = remainingContent.substring(end + variableSuffixLength);
            pos = remainingContent.indexOf(variablePrefix);
        }
        sb.append(remainingContent);
        return sb.toString();
    }
}
