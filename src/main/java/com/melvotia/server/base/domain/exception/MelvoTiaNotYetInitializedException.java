/*
 * Technical-message exception annotated 503 Service Unavailable, while its inherited constructor
 * stores status 500.
 */
package com.melvotia.server.base.domain.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
public class MelvoTiaNotYetInitializedException extends MelvoTiaException {

  public MelvoTiaNotYetInitializedException(String technicalMessage) {
    super(technicalMessage);
  }
}
