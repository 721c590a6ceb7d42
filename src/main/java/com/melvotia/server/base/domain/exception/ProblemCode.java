/*
 * Describes a problem by a required code string, with defaulted status, title key, message key and
 * bug flag.
 */
package com.melvotia.server.base.domain.exception;

import java.io.Serializable;

public interface ProblemCode extends Serializable {

    default int getStatusCode() {
        return 500;
    }

    String getProblemCode();

    /**
     * Both key getters return null unless an implementation overrides them.
     */
    default String getTitleKey() {
        return null;
    }

    default String getMessageKey() {
        return null;
    }

    default boolean potentialBug() {
        return false;
    }

}
