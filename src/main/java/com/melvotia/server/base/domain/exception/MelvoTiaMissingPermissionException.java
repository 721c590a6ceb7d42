/*
 * Builds permission failures, annotated as 401, by joining permission collections into
 * comma-separated strings. Only the expected permissions become the localized argument. Missing
 * and actual permissions appear only in the technical message. The stored status still comes from
 * each problem code.
 */
package com.melvotia.server.base.domain.exception;

import com.melvotia.server.base.domain.security.SecurityProblemCode;

import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.UNAUTHORIZED)
public class MelvoTiaMissingPermissionException extends MelvoTiaException {

  /**
   * Actual entries go through String.valueOf, so non-string values are allowed and a null entry
   * prints as "null".
   */
  public static MelvoTiaMissingPermissionException missingDataPermission(final Collection<String> expectedOneOf, final Collection<?> actualAll) {
    String expected = String.join(",", expectedOneOf);
    String actual = actualAll.stream().map(String::valueOf).collect(Collectors.joining(","));
    return new MelvoTiaMissingPermissionException(
        SecurityProblemCode.SECURITY_MISSING_DATA_PRIVILEGE,
        expected,
        actual);
  }

  public static MelvoTiaMissingPermissionException missingFunctionalPermission(
      final Collection<String> allMissing,
      final Collection<String> allExpected,
      final Collection<String> allActual) {
    String expected = String.join(",", allExpected);
    String actual = String.join(",", allActual);
    // Only the sizes are compared, so with expected [a,b], missing [a,b] gives the data-privilege
    // code and missing [a] gives the functional code with the missing list.
    if (allMissing.size() == allExpected.size()) {
      return new MelvoTiaMissingPermissionException(
          SecurityProblemCode.SECURITY_MISSING_DATA_PRIVILEGE,
          expected,
          actual);
    }
    return new MelvoTiaMissingPermissionException(
        SecurityProblemCode.SECURITY_MISSING_FUNCTIONAL_PRIVILEGE,
        String.join(",", allMissing),
        expected,
        actual);
  }

  public static MelvoTiaMissingPermissionException missingPermission(ProblemCode problemCode, Object[] messageParams, String technicalMessage, Object... technicalMessageParams) {
    return new MelvoTiaMissingPermissionException(problemCode, messageParams, technicalMessage, technicalMessageParams);
  }

  public static MelvoTiaMissingPermissionException missingPermission(ProblemCode problemCode, Object... messageParams) {
    return new MelvoTiaMissingPermissionException(problemCode, messageParams);
  }

  private MelvoTiaMissingPermissionException(ProblemCode problemCode, String expected, String actual) {
    // arr is required so the call binds to the parent's Object[]-then-format constructor rather
    // than to its plain varargs one.
    super(problemCode,
        arr(expected),
        "Not authorized. Expected: {}, Actual: {}",
        expected,
        actual);
  }

  /**
   * For example missing "a", expected "a,b" and actual "b" give "Not authorized. Missing: a,
   * Expected: a,b, Actual: b".
   */
  private MelvoTiaMissingPermissionException(ProblemCode problemCode, String missing, String expected, String actual) {
    super(problemCode,
        arr(expected),
        "Not authorized. Missing: {}, Expected: {}, Actual: {}",
        missing,
        expected,
        actual);
  }

  private MelvoTiaMissingPermissionException(ProblemCode problemCode, Object[] messageParams, String technicalMessage, Object... technicalMessageParams) {
    super(problemCode, messageParams, technicalMessage, technicalMessageParams);
  }

  private MelvoTiaMissingPermissionException(ProblemCode problemCode, Object... messageParams) {
    super(problemCode, messageParams);
  }
}
