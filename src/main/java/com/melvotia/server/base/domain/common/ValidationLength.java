package com.melvotia.server.base.domain.common;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@UtilityClass
public class ValidationLength {

    /**
     * Minimum value for the name of the resource
     */
    public static final int NAME_MIN = 1;

    /**
     * Maximum value for the name of the resource
     */
    public static final int NAME_MAX = 255;
    /**
     * Maximum length of an environment name
     */
    public static final int ENVIRONMENT_NAME = 64;

    /**
     * Maximum value for the description of a resource
     */
    public static final int DESCRIPTION = 65_000;

    public static final int CONTEXT = 255;

    public static final int LABEL = 32;

    public static final int MAX_FILENAME_LENGTH = 255;

    /**
     * Returns null for null input. Example: "abcdef" with maxLength 4 gives "abcd" and logs a
     * warning with the full text.
     */
    public static String restrictLength(String text, int maxLength) {
        if (text == null) {
            return null;
        }

        if (text.length() <= maxLength) {
            return text;
        }
        log.warn("Given string is longer than the maximum value ({}) allowed by the database: {}",
                maxLength, text);
        return text.substring(0, maxLength);
    }

}
