/*
 * Marks a lookup that hit an entity already deleted. It reuses the not-found type, so handlers
 * catching not-found also catch it, and it carries RESOURCE_ALREADY_DELETED as its problem code.
 */
package com.melvotia.server.base.domain.exception;

import com.melvotia.server.base.domain.common.CommonProblemCodes;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class MelvoTiaEntityAlreadyDeletedException extends MelvoTiaEntityNotFoundException {

  public static MelvoTiaEntityAlreadyDeletedException alreadyDeleted(final String entityName, final Object identification) {
    return new MelvoTiaEntityAlreadyDeletedException(entityName, identification);
  }

  private MelvoTiaEntityAlreadyDeletedException(final String entityName, final Object identification) {
    // Goes through the varargs parent constructor, so entityName and identification become the
    // message arguments, and a Throwable identification would also become the cause.
    super(CommonProblemCodes.RESOURCE_ALREADY_DELETED, entityName, identification);
  }
}
