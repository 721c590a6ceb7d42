/*
 * Base runtime exception that carries an HTTP status, an optional ProblemCode and arguments for
 * localized messages. Each instance also records a creation timestamp and a random problem UUID.
 * Constructors without a problem code use the status passed to them, or 500 by default.
 * Constructors with a problem code read the status from that code. Where argument arrays are
 * accepted, a trailing Throwable is taken as the cause, following SLF4J formatting conventions.
 */
package com.melvotia.server.base.domain.exception;

import java.time.ZonedDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.ToString;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

@ToString(callSuper = true)
public class MelvoTiaException extends RuntimeException {

  /**
   * Both are set at construction, so every instance, even one rethrown later, keeps its own time
   * and id.
   */
  @Getter
  private final ZonedDateTime timestamp = ZonedDateTime.now();

  @Getter
  private final UUID problemUuid = UUID.randomUUID();

  @Getter
  private final int statusCode;

  @Getter
  private final ProblemCode problemCode;

  /**
   * Transient, so it is dropped by Java serialization; it is null for constructors that take no
   * arguments.
   */
  @Getter
  private final transient Object[] messageArguments;

  public MelvoTiaException(String technicalMessage) {
    this(500, technicalMessage);
  }

  protected MelvoTiaException(int statusCode, String technicalMessage) {
    super(technicalMessage);
    this.problemCode = null;
    this.messageArguments = null;
    this.statusCode = statusCode;
  }

  public MelvoTiaException(String technicalMessage, Throwable t) {
    this(500, technicalMessage, t);
  }

  protected MelvoTiaException(int statusCode, String technicalMessage, Throwable t) {
    super(technicalMessage, t);
    this.problemCode = null;
    this.messageArguments = null;
    this.statusCode = statusCode;
  }

  protected MelvoTiaException(Throwable cause) {
    this(500, cause);
  }

  protected MelvoTiaException(int statusCode, Throwable cause) {
    // The cause's message, which may itself be null, becomes this exception's message; a null
    // cause throws NullPointerException here.
    super(cause.getMessage(), cause);
    this.problemCode = null;
    this.messageArguments = null;
    this.statusCode = statusCode;
  }

  /**
   * A call passing a single Throwable resolves here rather than to the varargs overload, so the
   * throwable becomes the cause and no message arguments are kept.
   */
  public MelvoTiaException(ProblemCode problemCode, Throwable cause) {
    super(cause.getMessage(), cause);
    this.problemCode = problemCode;
    this.messageArguments = null;
    this.statusCode = problemCode.getStatusCode();
  }

  protected MelvoTiaException(ProblemCode problemCode, String technicalMessage, Throwable cause) {
    super(technicalMessage, cause);
    this.problemCode = problemCode;
    this.messageArguments = null;
    this.statusCode = problemCode.getStatusCode();
  }

  public MelvoTiaException(ProblemCode problemCode, Object[] problemMessageArguments, String technicalMessage, Object... technicalMessageArguments) {
    // The technical message is SLF4J-formatted, for example ("Missing {}", "x", ex) gives "Missing
    // x" with ex as cause, while problemMessageArguments are kept separately for localization.
    super(getFormattedMessage(technicalMessage, technicalMessageArguments), getCauseFromArguments(technicalMessageArguments));
    this.problemCode = problemCode;
    this.messageArguments = problemMessageArguments;
    this.statusCode = problemCode.getStatusCode();
  }

  /**
   * No message and no cause are passed to RuntimeException.
   */
  public MelvoTiaException(ProblemCode problemCode) {
    this.problemCode = problemCode;
    this.messageArguments = null;
    this.statusCode = problemCode.getStatusCode();
  }

  public MelvoTiaException(ProblemCode problemCode, Object... messageArguments) {
    // The message stays null, and the full argument array is stored as messageArguments, including
    // any trailing Throwable that also becomes the cause.
    super(null, getCauseFromArguments(messageArguments));
    this.problemCode = problemCode;
    this.messageArguments = messageArguments;
    this.statusCode = problemCode.getStatusCode();
  }

  protected MelvoTiaException(int statusCode, ProblemCode problemCode, Object... messageArguments) {
    // Uses the problem code's name as the message and lets the caller override the status instead
    // of taking it from the code.
    super(problemCode.getProblemCode(), getCauseFromArguments(messageArguments));
    this.problemCode = problemCode;
    this.messageArguments = messageArguments;
    this.statusCode = statusCode;
  }

  static String getFormattedMessage(final String format, final Object... arguments) {
    FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
    return tp.getMessage();
  }

  /**
   * Only the last element is inspected, so ("a", ex) yields ex, while (ex, "a") yields null.
   */
  static Throwable getCauseFromArguments(final Object... arguments) {
    if (arguments == null || arguments.length == 0) {
      return null;
    }
    Object lastEntry = arguments[arguments.length - 1];
    if (lastEntry instanceof Throwable) {
      return (Throwable) lastEntry;
    }
    return null;
  }

  /**
   * Returns its varargs array as is, letting callers pass an inline array where an Object[]
   * parameter must be told apart from a following varargs list.
   */
  public static Object[] arr(Object... objects) {
    return objects;
  }
}
