/*
 * Setup-failure exception with the default 500 status. Its factory SLF4J-formats the message and
 * keeps a trailing throwable as the cause.
 */
package com.melvotia.server.base.domain.exception;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class MelvoTiaIncompleteSetupException extends MelvoTiaException {

  public static MelvoTiaIncompleteSetupException incompleteSetup(final String technicalMessage, final Object... technicalMessageParametersInclThrowable) {
    FormattingTuple tp = MessageFormatter.arrayFormat(technicalMessage, technicalMessageParametersInclThrowable);
    String msg = tp.getMessage();
    // A throwable is present only when the last argument is a Throwable, for example ("Missing
    // {}", "db", ex) gives "Missing db" with ex as cause.
    Throwable throwable = tp.getThrowable();
    if (throwable == null) {
      return new MelvoTiaIncompleteSetupException(msg);
    } else {
      return new MelvoTiaIncompleteSetupException(msg, throwable);
    }
  }

  private MelvoTiaIncompleteSetupException(final String technicalMessage) {
    super(technicalMessage);
  }

  private MelvoTiaIncompleteSetupException(final String technicalMessage, Throwable t) {
    super(technicalMessage, t);
  }
}
