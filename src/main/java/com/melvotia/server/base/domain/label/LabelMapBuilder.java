package com.melvotia.server.base.domain.label;

import java.util.List;
import java.util.stream.Stream;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the labels a value's context carries: the context is a comma separated list of label
 * names, e.g. "blue, green" gives [blue, green].
 */
@UtilityClass
public class LabelMapBuilder {

    /**
     * A null or blank context carries no labels; empty entries and repeats are dropped.
     */
    public static List<String> createLabelListFromContext(String context) {
        if (StringUtils.isBlank(context)) {
            return List.of();
        }
        // The order of first appearance is kept and the list is unmodifiable. Matching is
        // case-sensitive, so "Blue" and "blue" both stay.
        return Stream.of(context.split(","))
                .map(String::strip)
                .filter(StringUtils::isNotEmpty)
                .distinct()
                .toList();
    }
}
