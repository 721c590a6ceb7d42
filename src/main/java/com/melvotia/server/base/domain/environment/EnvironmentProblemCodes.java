/*
 * Lists the environment-related problems, each pairing an HTTP status with a title key and a
 * message key for localized text. The problem code reported to callers is the constant's own name,
 * so renaming a constant changes the code clients see.
 */
package com.melvotia.server.base.domain.environment;

import com.melvotia.server.base.domain.exception.ProblemCode;

public enum EnvironmentProblemCodes implements ProblemCode {

  ENVIRONMENT_KEY_EMPTY(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.environment.key.empty"),
  ENVIRONMENT_KEY_INVALID(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.environment.key.invalid-characters"),

  /**
   * These three not-found variants differ only in which lookup failed, shown by their message
   * keys, so callers pick the one matching the fields they searched by.
   */
  ENVIRONMENT_NOT_FOUND_BY_TENANT_ID_AND_ID(404, Constants.VALIDATION_NOT_FOUND_TITLE, "validation.environment.not-found-by-tenant-and-id"),
  ENVIRONMENT_NOT_FOUND_BY_TENANT_ID_AND_KEY(404, Constants.VALIDATION_NOT_FOUND_TITLE, "validation.environment.not-found-by-tenant-and-key"),
  ENVIRONMENT_NOT_FOUND_BY_TENANT_KEY_AND_KEY(404, Constants.VALIDATION_NOT_FOUND_TITLE, "validation.environment.not-found-by-tenant-key-and-key"),

  /**
   * A duplicate is reported as 400 with the generic invalid-parameter title, not as a separate
   * conflict status.
   */
  ENVIRONMENT_ALREADY_EXISTS(400, Constants.VALIDATION_INVALID_PARAMETER, "validation.environment.already-exists"),
  ;

  private final int statusCode;
  private final String titleKey;
  private final String messageKey;

  /**
   * Returns the enum name, for example "ENVIRONMENT_KEY_EMPTY".
   */
  @Override
  public String getProblemCode() {
    return name();
  }

  @Override
  public int getStatusCode() {
    return statusCode;
  }

  @Override
  public String getTitleKey() {
    return titleKey;
  }

  @Override
  public String getMessageKey() {
    return messageKey;
  }

  EnvironmentProblemCodes(final int statusCode, final String titleKey, final String messageKey) {
    this.statusCode = statusCode;
    this.titleKey = titleKey;
    this.messageKey = messageKey;
  }

  /**
   * Enum constants must come before any other static field of the enum, so the shared title keys
   * live in a nested holder that the constant arguments above can reference.
   */
  private static class Constants {
    private static final String VALIDATION_INVALID_PARAMETER = "validation.invalid-parameter";
    private static final String VALIDATION_NOT_FOUND_TITLE = "validation.not-found.title";
  }
}
