/*
 * Selects the configuration values that apply to a requested environment, context, instant,
 * version and key pattern. Both public methods pass a stream through applyValueFilter, which
 * chains five predicates that each value must pass. pickConfigurationValue first keeps only one
 * node key and returns the first survivor in list order, while filterConfigurationValues returns
 * every survivor. For environment, context, date and version, a missing criterion admits only
 * values that set no restriction of their own. A present criterion admits values that match it and
 * values that are unrestricted.
 */
package com.melvotia.server.base.domain.configuration.filter;

import com.melvotia.server.base.domain.configuration.ComparableVersionFactory;
import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;
import com.melvotia.shared.model.ComparableVersion;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationValueFilterService {

    private final ComparableVersionFactory comparableVersionFactory;

    /**
     * No ranking is done among values that pass: the result is whichever survivor comes first in
     * the given list, so list order decides between, for example, an environment-specific and an
     * unrestricted value for the same key. The Optional is empty when nothing passes.
     */
    public <T extends ConfigurationValueFilterFields> Optional<T> pickConfigurationValue(List<T> configurationValues,
                                                                                         ConfigurationFilter valueFilter,
                                                                                         ConfigurationNodeKey configurationNodeKey) {
        var valueStream = configurationValues.stream();

        var filterByNodeStream = valueStream.filter(v -> configurationNodeKey.equals(v.getConfigurationNodeKey()));

        var filteredValues = applyValueFilter(filterByNodeStream, valueFilter);

        return filteredValues.findFirst();
    }

    public <T extends ConfigurationValueFilterFields> List<T> filterConfigurationValues(List<T> configurationValues, ConfigurationFilter filterDo) {
        // An empty input is returned as the same list instance; any other input yields a newly
        // collected list.
        if (configurationValues.isEmpty()) {
            return configurationValues;
        }

        var valueStream = configurationValues.stream();

        valueStream = applyValueFilter(valueStream, filterDo);

        return valueStream.collect(Collectors.toList());
    }

    /**
     * Predicates are only chained here and run when the caller consumes the stream. The filter
     * version is converted once per call, not once per element.
     */
    private <T extends ConfigurationValueFilterFields> Stream<T> applyValueFilter(Stream<T> valueStream, ConfigurationFilter filterDo) {
        valueStream = valueStream.filter(buildEnvironmentPredicate(filterDo.getEnvironment(), filterDo.getEnvironmentId()));
        valueStream = valueStream.filter(buildContextFilter(filterDo.getContext()));
        valueStream = valueStream.filter(buildDateFilter(filterDo.getValidAt()));
        valueStream = valueStream.filter(buildVersionFilter(comparableVersionFactory.comparableVersion(filterDo.getVersion())));
        valueStream = valueStream.filter(buildKeyRegexFilter(filterDo.getKeyRegex()));
        return valueStream;
    }

    /**
     * The key and the id are alternatives, and a match on either one is enough. Example: filter
     * key K and id null; a value with no environment passes, a value with key K passes, and a
     * value with another key and any id fails. With both filter parts null, only values with
     * neither field set pass.
     */
    private <T extends ConfigurationValueFilterFields> Predicate<T> buildEnvironmentPredicate(EnvironmentKey environmentKeyFilter, EnvironmentId environmentIdFilter) {
        boolean filterIsNull = environmentKeyFilter == null && environmentIdFilter == null;

        return (configurationValue) -> {
            EnvironmentKey actualEnvironment = configurationValue.getEnvironmentKey();
            EnvironmentId actualEnvironmentId = configurationValue.getEnvironmentId();

            if (filterIsNull) {
                return actualEnvironment == null && actualEnvironmentId == null;
            } else {
                return actualEnvironment == null && actualEnvironmentId == null || (environmentKeyFilter != null && environmentKeyFilter.equals(actualEnvironment)) || (environmentIdFilter != null && environmentIdFilter.equals(actualEnvironmentId));
            }
        };
    }

    /**
     * Null and "" count as no context. Example: with filter "prod", a value with context null or
     * "prod" passes, but a value with "" fails, because only null is treated as unrestricted
     * there.
     */
    private <T extends ConfigurationValueFilterFields> Predicate<T> buildContextFilter(String contextFilter) {
        return (configurationValue) -> {
            String actualContext = configurationValue.getContext();

            if (StringUtils.isEmpty(contextFilter)) {
                return StringUtils.isEmpty(actualContext);
            } else {
                return actualContext == null || contextFilter.equals(actualContext);
            }
        };
    }

    /**
     * A value is valid from validFrom inclusive up to validTo exclusive. Example: a value valid
     * 10:00 to 12:00 passes a 10:00 filter but fails a 12:00 filter, since 12:00 is not after
     * 12:00.
     */
    private <T extends ConfigurationValueFilterFields> Predicate<T> buildDateFilter(final ZonedDateTime dateTimeFilter) {
        return (configurationValue) -> {
            ZonedDateTime validFrom = configurationValue.getValidFrom();
            ZonedDateTime validTo = configurationValue.getValidTo();

            if (dateTimeFilter == null) {
                return validFrom == null && validTo == null;
            } else {
                return (validFrom == null || (!validFrom.isAfter(dateTimeFilter)))
                        && (validTo == null || (validTo.isAfter(dateTimeFilter)));
            }
        };
    }

    /**
     * This uses the same half-open rule as the date filter: the version must be at least
     * versionFrom and below versionTo. A bound the factory turns into null counts as open.
     */
    private <T extends ConfigurationValueFilterFields> Predicate<T> buildVersionFilter(ComparableVersion version) {
        return (configurationValue) -> {
            Version versionFrom = configurationValue.getVersionFrom();
            Version versionTo = configurationValue.getVersionTo();

            boolean bothVersionsEmpty = versionFrom == null && versionTo == null;
            if (version == null) {
                return bothVersionsEmpty;
            } else {
                ComparableVersion comparableVersionFrom = comparableVersionFactory.comparableVersion(versionFrom);
                ComparableVersion comparableVersionTo = comparableVersionFactory.comparableVersion(versionTo);
                return (comparableVersionFrom == null || comparableVersionFrom.compareTo(version) <= 0) && (comparableVersionTo == null || version.compareTo(comparableVersionTo) < 0);
            }
        };
    }

    /**
     * A blank regex admits every value. Otherwise String.matches must match the whole key, and the
     * pattern is compiled again for each value. Example: "db\..*" matches "db.url" but not
     * "app.db.url".
     */
    private <T extends ConfigurationValueFilterFields> Predicate<T> buildKeyRegexFilter(String keyRegex) {
        return (configurationValue) -> {
            if (StringUtils.isBlank(keyRegex)) {
                return true;
            }
            return configurationValue.getConfigurationNodeKey().getKey().matches(keyRegex);
        };
    }

    public ConfigurationValueFilterService(final ComparableVersionFactory comparableVersionFactory) {
        this.comparableVersionFactory = comparableVersionFactory;
    }
}
