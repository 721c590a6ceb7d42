/*
 * Not-found exceptions built either from an ad-hoc 404 DefaultProblemCode or from a
 * caller-supplied ProblemCode. In every case the identification reaches the message arguments.
 */
package com.melvotia.server.base.domain.exception;

import com.melvotia.server.base.domain.common.DomainId;

import java.util.Locale;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class MelvoTiaEntityNotFoundException extends MelvoTiaException {

  public MelvoTiaEntityNotFoundException(Class<?> entityClazz, Object identification) {
    // Derives the code from the class name, for example EnvironmentJpaEntity becomes
    // ENVIRONMENTJPAENTITY, the JPAENTITY part is removed, and the result is
    // "RESOURCE_NOT_FOUND_ENVIRONMENT".
    super(DefaultProblemCode.problem(404,
        "RESOURCE_NOT_FOUND_" + entityClazz.getSimpleName().toUpperCase(Locale.ROOT).replace("JPAENTITY", ""),
        "validation.not-found.title",
        "validation.not-found.message"), identification);
  }

  public MelvoTiaEntityNotFoundException(String titleKey, String messageKey, Object identification) {
    super(DefaultProblemCode.problem(404, "RESOURCE_NOT_FOUND",
        titleKey, messageKey), identification);
  }

  public MelvoTiaEntityNotFoundException(String problemCode, String titleKey, String messageKey, Object identification) {
    super(DefaultProblemCode.problem(404, problemCode, titleKey, messageKey), identification);
  }

  public MelvoTiaEntityNotFoundException(ProblemCode problemCode, Class<?> entityClazz, DomainId identification) {
    // The identification is the single localized argument, while the technical message reads, for
    // example, "There is no Environment with id=<uuid>".
    super(problemCode, new Object[]{identification}, "There is no {} with id={}",
        entityClazz.getSimpleName(), identification);
  }

  /**
   * The status comes from the problem code, so it is 404 only if that code says so, whatever the
   * annotation declares.
   */
  public MelvoTiaEntityNotFoundException(ProblemCode problemCode, Object... messageArguments) {
    super(problemCode, messageArguments);
  }

  public static MelvoTiaEntityNotFoundException notFound(ProblemCode problemCode, Object... messageArguments) {
    return new MelvoTiaEntityNotFoundException(problemCode, messageArguments);
  }
}
