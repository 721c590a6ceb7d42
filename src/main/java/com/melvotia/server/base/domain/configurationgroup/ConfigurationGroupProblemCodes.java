/*
 * Lists the problems that configuration-group operations can report, each carrying an HTTP status
 * code plus a title key and a message key for localized text. The enum's own name doubles as the
 * problem code, so renaming a constant changes the code that callers see. Most constants use the
 * one-argument constructor, which fixes status 400 and the shared invalid-parameter title. Only
 * the not-found entry and the favorite-selection entry give their own status and title.
 */
package com.melvotia.server.base.domain.configurationgroup;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum ConfigurationGroupProblemCodes implements ProblemCode {

    /**
     * Spells out its title key rather than using the shared invalid-parameter title, so its title
     * differs even though its status is 400.
     */
    CONFIGURATION_GROUP_INVALID_FAVORITE(400, "validation.configuration-group.invalid-favorite-selection.title", "validation.configuration-group.invalid-favorite-selection.message"),
    /**
     * Goes through the one-argument constructor: status 400, title "validation.invalid-parameter",
     * message "validation.configuration-group-key.empty", problem code
     * "CONFIGURATION_GROUP_KEY_EMPTY".
     */
    CONFIGURATION_GROUP_KEY_EMPTY(Constants.CONFIGURATION_GROUP_KEY_EMPTY),
    CONFIGURATION_GROUP_KEY_INVALID(Constants.CONFIGURATION_GROUP_INVALID_CHARACTERS),
    /**
     * The only entry here with status 404; it pairs the generic not-found title with a message
     * about looking a group up by key.
     */
    CONFIGURATION_GROUP_NOT_FOUND(404, Constants.NOT_FOUND, Constants.CONFIGURATION_GROUP_NOT_FOUND_BY_KEY),
    CONFIGURATION_GROUP_DISABLE_ENVIRONMENT_NOT_POSSIBLE(Constants.CONFIGURATION_GROUP_DISABLE_ENVIRONMENT_NOT_POSSIBLE),
    CONFIGURATION_GROUP_DISABLE_DATE_NOT_POSSIBLE(Constants.CONFIGURATION_GROUP_DISABLE_DATE_NOT_POSSIBLE),
    CONFIGURATION_GROUP_DISABLE_VERSION_NOT_POSSIBLE(Constants.CONFIGURATION_GROUP_DISABLE_VERSION_NOT_POSSIBLE),
    CONFIGURATION_GROUP_DISABLE_CONTEXT_NOT_POSSIBLE(Constants.CONFIGURATION_GROUP_DISABLE_CONTEXT_NOT_POSSIBLE),
    CONFIGURATION_GROUP_ENABLE_NOT_NULL_ENVIRONMENT_NOT_POSSIBLE(Constants.CONFIGURATION_GROUP_ENABLE_NOT_NULL_ENVIRONMENT_NOT_POSSIBLE),
    CONFIGURATION_GROUP_ENABLE_NOT_NULL_DATE_NOT_POSSIBLE(Constants.CONFIGURATION_GROUP_ENABLE_NOT_NULL_DATE_NOT_POSSIBLE),
    CONFIGURATION_GROUP_ENABLE_NOT_NULL_VERSION_NOT_POSSIBLE(Constants.CONFIGURATION_GROUP_ENABLE_NOT_NULL_VERSION_NOT_POSSIBLE),
    CONFIGURATION_GROUP_ENABLE_NOT_NULL_CONTEXT_NOT_POSSIBLE(Constants.CONFIGURATION_GROUP_ENABLE_NOT_NULL_CONTEXT_NOT_POSSIBLE),
    CONFIGURATION_GROUP_STILL_REFERENCED(Constants.CONFIGURATION_GROUP_STILL_REFERENCED);

    private final int statusCode;

    private final String titleKey;

    private final String messageKey;

    /**
     * Returns the constant's declared name, for example "CONFIGURATION_GROUP_STILL_REFERENCED", so
     * the code stays tied to the identifier in source.
     */
    @Override
    public String getProblemCode() {
        return name();
    }

    /**
     * Delegates to the three-argument constructor Lombok generates for the final fields, supplying
     * the default 400 status and invalid-parameter title.
     */
    ConfigurationGroupProblemCodes(String messageKey) {
        this(400, Constants.INVALID_PARAMETER, messageKey);
    }

    /**
     * Holds the shared keys in a nested class because an enum's constants must be declared before
     * its own fields, and their arguments could not refer to those fields by simple name.
     */
    private static class Constants {
        private static final String NOT_FOUND = "validation.not-found.title";
        private static final String INVALID_PARAMETER = "validation.invalid-parameter";
        private static final String CONFIGURATION_GROUP_KEY_EMPTY = "validation.configuration-group-key.empty";
        private static final String CONFIGURATION_GROUP_INVALID_CHARACTERS = "validation.configuration-group-key.invalid-characters";
        private static final String CONFIGURATION_GROUP_NOT_FOUND_BY_KEY = "validation.configuration-group.not-found-by-key";
        private static final String CONFIGURATION_GROUP_DISABLE_ENVIRONMENT_NOT_POSSIBLE = "validation.configuration-group.disableEnvironmentNotPossible";
        private static final String CONFIGURATION_GROUP_DISABLE_DATE_NOT_POSSIBLE = "validation.configuration-group.disableDateNotPossible";
        private static final String CONFIGURATION_GROUP_DISABLE_VERSION_NOT_POSSIBLE = "validation.configuration-group.disableVersionNotPossible";
        private static final String CONFIGURATION_GROUP_DISABLE_CONTEXT_NOT_POSSIBLE = "validation.configuration-group.disableContextNotPossible";
        private static final String CONFIGURATION_GROUP_ENABLE_NOT_NULL_ENVIRONMENT_NOT_POSSIBLE = "validation.configuration-group.enableEnvironmentNotNullNotPossible";
        private static final String CONFIGURATION_GROUP_ENABLE_NOT_NULL_DATE_NOT_POSSIBLE = "validation.configuration-group.enableDateNotNullNotPossible";
        private static final String CONFIGURATION_GROUP_ENABLE_NOT_NULL_VERSION_NOT_POSSIBLE = "validation.configuration-group.enableVersionNotNullNotPossible";
        private static final String CONFIGURATION_GROUP_ENABLE_NOT_NULL_CONTEXT_NOT_POSSIBLE = "validation.configuration-group.enableContextNotNullNotPossible";
        private static final String CONFIGURATION_GROUP_STILL_REFERENCED = "validation.configuration-group.still-referenced";
    }
}
