/*
 * Builds the exception raised when an entity's stored version differs from the version the caller
 * expected. The aggregate name, id, last updater and update time become localized arguments. Both
 * versions go only into the technical message. One factory fixes RESOURCE_ALREADY_MODIFIED, and
 * the other accepts any problem code.
 */
package com.melvotia.server.base.domain.exception;

import com.melvotia.server.base.domain.common.CommonProblemCodes;
import com.melvotia.server.base.domain.common.DomainId;

import java.time.ZonedDateTime;

public class MelvoTiaOptimisticLockingException extends MelvoTiaException {

  public static MelvoTiaOptimisticLockingException resourceAlreadyModified(
      final String aggregateName,
      final DomainId identification,
      final String updater,
      final ZonedDateTime updatedAt,
      final Long entityVersion,
      final Long expectedVersion) {
    return new MelvoTiaOptimisticLockingException(
        CommonProblemCodes.RESOURCE_ALREADY_MODIFIED,
        new Object[]{
            aggregateName,
            identification,
            updater,
            updatedAt},
        aggregateName,
        identification,
        entityVersion,
        expectedVersion);

  }

  public static MelvoTiaOptimisticLockingException resourceAlreadyModified(
      final ProblemCode problemCode,
      final String aggregateName,
      final DomainId identification,
      final String updater,
      final ZonedDateTime updatedAt,
      final Long entityVersion,
      final Long expectedVersion) {
    return new MelvoTiaOptimisticLockingException(
        problemCode,
        new Object[]{
            aggregateName,
            identification,
            updater,
            updatedAt},
        aggregateName,
        identification,
        entityVersion,
        expectedVersion);

  }

  private MelvoTiaOptimisticLockingException(
      final ProblemCode problemCode,
      final Object[] messageArguments,
      final String aggregateName,
      final DomainId identification,
      final Long entityVersion,
      final Long expectedVersion) {
    // Expected is passed before the entity version to match the format order, so entity version 5
    // against expected 4 reads "Expected version: 4, Actual: 5". The last argument is a Long, so
    // no cause is extracted.
    super(
        problemCode,
        messageArguments,
        "Entity '{}' with id='{}' failed optimistic lock check. Expected version: {}, Actual: {}",
        aggregateName,
        identification,
        expectedVersion,
        entityVersion);
  }
}
