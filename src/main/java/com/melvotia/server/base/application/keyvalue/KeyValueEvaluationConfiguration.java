/*
 * Immutable per-type settings: lookup keys into the assembly's values, the entry prefix and
 * pattern, and the include-secured flag, built by the service's switch.
 */
package com.melvotia.server.base.application.keyvalue;

import java.util.regex.Pattern;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
final class KeyValueEvaluationConfiguration {
    private final String referenceKey;
    private final String filterRegexKey;
    private final String keyPrefix;
    private final Pattern keyPattern;
    private final String includeUnprotectedKey;
    private final boolean includeSecured;

}
