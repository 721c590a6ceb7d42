package com.melvotia.server.base.domain.exception;

/**
 * A failure of the server itself rather than of the caller's input; without a problem code it is
 * answered with status 500.
 */
public class MelvoTiaTechnicalException extends MelvoTiaException {

  /**
   * SLF4J formatting fills the braces, and a trailing Throwable becomes the cause.
   */
  public static MelvoTiaTechnicalException technicalException(String technicalMessage, Object... technicalMessageArguments) {
    // For example, technicalException("Export of {} failed", key, e) fills the braces with key and
    // keeps e as the cause.
    return new MelvoTiaTechnicalException(getFormattedMessage(technicalMessage, technicalMessageArguments), getCauseFromArguments(technicalMessageArguments));
  }

  public static MelvoTiaTechnicalException technicalException(ProblemCode problemCode, Object... messageArguments) {
    return new MelvoTiaTechnicalException(problemCode, messageArguments);
  }

  /**
   * messageArguments fill the problem code's message, while the technical arguments fill
   * technicalMessage.
   */
  public static MelvoTiaTechnicalException technicalException(ProblemCode problemCode, Object[] messageArguments, String technicalMessage, Object... technicalMessageArguments) {
    return new MelvoTiaTechnicalException(problemCode, messageArguments, technicalMessage, technicalMessageArguments);
  }

  /**
   * All constructors are private, so instances come only from the technicalException factories.
   */
  private MelvoTiaTechnicalException(String technicalMessage, Throwable cause) {
    super(technicalMessage, cause);
  }

  private MelvoTiaTechnicalException(ProblemCode problemCode, Object... messageArguments) {
    super(problemCode, messageArguments);
  }

  private MelvoTiaTechnicalException(ProblemCode problemCode, Object[] messageArguments, String technicalMessage, Object... technicalMessageArguments) {
    super(problemCode, messageArguments, technicalMessage, technicalMessageArguments);
  }
}
