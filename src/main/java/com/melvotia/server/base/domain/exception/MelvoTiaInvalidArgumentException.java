/*
 * Factories for request-validation errors, either from an inline 400 problem built from strings or
 * from a supplied ProblemCode. They optionally carry separate technical-message arguments.
 */
package com.melvotia.server.base.domain.exception;

public class MelvoTiaInvalidArgumentException extends MelvoTiaException {

  /**
   * Java picks this overload over the two-string one whenever the first three arguments are
   * Strings, so invalidArgument("key", "a", "b") treats "key" as the problem identification, not
   * as a message key.
   */
  public static MelvoTiaInvalidArgumentException invalidArgument(String problemIdentification, String titleKey, String messageKey, Object... messageArguments) {
    return new MelvoTiaInvalidArgumentException(problemIdentification, titleKey, messageKey, messageArguments);
  }

  /**
   * Applies the generic "REQUEST_VALIDATION" code and invalid-parameter title, so only the message
   * key and its arguments vary.
   */
  public static MelvoTiaInvalidArgumentException invalidArgument(String messageKey, Object... messageArguments) {
    return new MelvoTiaInvalidArgumentException(
        "REQUEST_VALIDATION",
        "validation.invalid-parameter",
        messageKey,
        messageArguments);
  }

  /**
   * Status and keys come from the problem code, and a trailing Throwable among the arguments
   * becomes the cause.
   */
  public static MelvoTiaInvalidArgumentException invalidArgument(ProblemCode problemCode, Object... messageArguments) {
    return new MelvoTiaInvalidArgumentException(problemCode, messageArguments);
  }

  public static MelvoTiaInvalidArgumentException invalidArgument(ProblemCode problemCode, Object[] messageArguments, String technicalMessage, Object... technicalMessageArguments) {
    return new MelvoTiaInvalidArgumentException(problemCode, messageArguments, technicalMessage, technicalMessageArguments);
  }

  /**
   * Passes an explicit null so that no localized arguments are stored, while the technical
   * arguments still format the message and may supply a cause.
   */
  public static MelvoTiaInvalidArgumentException invalidArgumentNoMessageArguments(ProblemCode problemCode, String technicalMessage, Object... technicalMessageArguments) {
    return new MelvoTiaInvalidArgumentException(problemCode, null, technicalMessage, technicalMessageArguments);
  }

  private MelvoTiaInvalidArgumentException(String problemIdentification, String titleKey, String messageKey, Object... messageArguments) {
    super(DefaultProblemCode.problem(400, problemIdentification, titleKey, messageKey), messageArguments);
  }

  private MelvoTiaInvalidArgumentException(ProblemCode problemCode, Object... messageArguments) {
    super(problemCode, messageArguments);
  }

  private MelvoTiaInvalidArgumentException(ProblemCode problemCode, Object[] messageArguments, String technicalMessage, Object... technicalMessageArguments) {
    super(problemCode, messageArguments, technicalMessage, technicalMessageArguments);
  }
}
