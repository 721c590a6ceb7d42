/*
 * Expands placeholders in text by scanning left to right for a prefix, taking the next suffix
 * after it and substituting the enclosed name from a map. Output builds in a StringBuilder while
 * the unscanned remainder shrinks each pass. No state is kept between calls.
 */
package com.melvotia.server.base.domain.replacement;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;

import java.util.Map;

import jakarta.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class TemplateReplacementService {

    /**
     * Example: "Hi ${name}!" with prefix "${", suffix "}" and name=Bob gives pos 3, end 9, keyVar
     * "${name}", key "name", and returns "Hi Bob!".
     */
    public String replace(@Nonnull final String content, @Nonnull final Map<String, String> replacementValues, @Nonnull final String variablePrefix, @Nonnull final String variableSuffix, boolean failOnMissing) {
        final int variablePrefixLength = variablePrefix.length();
        final int variableSuffixLength = variableSuffix.length();

        final StringBuilder sb = new StringBuilder();
        String remainingContent = content;

        int pos = remainingContent.indexOf(variablePrefix);
        while (pos >= 0) {
            // Searching from after the prefix keeps a suffix that overlaps the prefix from
            // matching inside it.
            int end = remainingContent.indexOf(variableSuffix, pos + variablePrefixLength);
            if (end < 0) {
                // The error quotes up to 100 characters starting at the unterminated prefix.
                throw MelvoTiaInvalidArgumentException.invalidArgument(ReplacementProblemCode.TEMPLATE_NO_TERMINAL_STRING_FOUND, variableSuffix, remainingContent.substring(pos, Math.min(pos + 100, remainingContent.length())));
            }
            String keyVar = remainingContent.substring(pos, end + variableSuffixLength);
            String key = keyVar.substring(variablePrefixLength, keyVar.length() - variableSuffixLength);
            String value = replacementValues.get(key);

            if (value == null) {
                if (failOnMissing) {
                    throw MelvoTiaInvalidArgumentException.invalidArgument(ReplacementProblemCode.TEMPLATE_NO_VARIABLE_DEFINED, key, String.join(", ", replacementValues.keySet()));
                }
                // Without failOnMissing an unknown placeholder is kept verbatim, prefix and suffix
                // included.
                value = keyVar;
            }
            String textBeforeReplacement = remainingContent.substring(0, pos);

            log.debug("Replace variable {}", keyVar);

            sb.append(textBeforeReplacement).append(value);

            // Scanning resumes after the placeholder, so inserted values are never rescanned; a
            // value containing the prefix is not expanded.
            remainingContent = remainingContent.substring(end + variableSuffixLength);
            pos = remainingContent.indexOf(variablePrefix);
        }
        // Appends the tail after the last placeholder; content without the prefix comes back
        // unchanged.
        sb.append(remainingContent);

        return sb.toString();
    }
}
