/*
 * Plain ProblemCode value whose code is a free string rather than an enum name; Lombok's @Data
 * supplies the constructor, getters, equals, hashCode and toString. The factories fix common
 * status codes.
 */
package com.melvotia.server.base.domain.exception;

import lombok.Data;

@Data
public class DefaultProblemCode implements ProblemCode {

    private final int statusCode;

    private final String problemCode;

    private final String titleKey;

    private final String messageKey;

    /**
     * Status 500 with no title or message key.
     */
    public static ProblemCode serverProblem(String problemCode) {
        return new DefaultProblemCode(500, problemCode, null, null);
    }

    /**
     * Status 400 with a message key but a null title key.
     */
    public static ProblemCode userInputProblem(String problemCode, String messageKey) {
        return new DefaultProblemCode(400, problemCode, null, messageKey);
    }

    public static ProblemCode userInputProblem(String problemCode, String titleKey, String messageKey) {
        return new DefaultProblemCode(400, problemCode, titleKey, messageKey);
    }

    public static ProblemCode problem(int statusCode, String problemCode, String titleKey, String messageKey) {
        return new DefaultProblemCode(statusCode, problemCode, titleKey, messageKey);
    }
}
