/*
 * Lists the problems raised when a specific version of a configuration group cannot be found or
 * changed, each with a status code and title and message keys. Unlike the unversioned enum, every
 * constant passes all three values to the Lombok-generated constructor. The enum name is the
 * problem code.
 */
package com.melvotia.server.base.domain.configurationgroup;

import com.melvotia.server.base.domain.exception.ProblemCode;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum VersionedConfigurationGroupProblemCodes implements ProblemCode {
    /**
     * Each not-found entry shares the same 404 title and differs only in the message key, which
     * names the lookup used: number, selector, group id with number or selector, or id.
     */
    VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_NUMBER(404, Constants.VALIDATION_NOT_FOUND_TITLE, "validation.versioned-configuration-group.not-found-by-number"),
    VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_SELECTOR(404, Constants.VALIDATION_NOT_FOUND_TITLE, "validation.versioned-configuration-group.not-found-by-selector"),
    VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_GROUP_ID_NUMBER(404, Constants.VALIDATION_NOT_FOUND_TITLE, "validation.versioned-configuration-group.not-found-by-id-number"),
    VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_GROUP_ID_SELECTOR(404, Constants.VALIDATION_NOT_FOUND_TITLE, "validation.versioned-configuration-group.not-found-by-id-selector"),
    VERSIONED_CONFIGURATION_GROUP_NOT_FOUND_BY_ID(404, Constants.VALIDATION_NOT_FOUND_TITLE, "validation.versioned-configuration-group.not-found-by-id"),
    /**
     * Status 400 with the same invalid-parameter title key that ConfigurationGroupProblemCodes
     * uses as its default.
     */
    VERSIONED_CONFIGURATION_GROUP_RELEASED(400, "validation.invalid-parameter", "validation.versioned-configuration-group.released-not-modifiable");

    private final int statusCode;

    private final String titleKey;

    private final String messageKey;

    @Override
    public String getProblemCode() {
        return name();
    }

    /**
     * Lets the constants share the title key, since enum constants come before any of the enum's
     * own fields.
     */
    private static class Constants {
        private static final String VALIDATION_NOT_FOUND_TITLE = "validation.not-found.title";
    }
}
