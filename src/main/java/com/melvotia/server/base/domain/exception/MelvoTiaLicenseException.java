/*
 * License errors whose status comes from the given problem code. A missing license carries message
 * arguments, and an invalid one may carry a cause.
 */
package com.melvotia.server.base.domain.exception;

public class MelvoTiaLicenseException extends MelvoTiaException {

  public static MelvoTiaLicenseException missingLicense(ProblemCode problemCode, Object... messageArguments) {
    return new MelvoTiaLicenseException(problemCode, messageArguments);
  }

  public static MelvoTiaLicenseException invalidLicense(ProblemCode problemCode) {
    // Resolves to the varargs constructor with no arguments, so messageArguments is an empty array
    // and there is no cause.
    return new MelvoTiaLicenseException(problemCode);
  }

  public static MelvoTiaLicenseException invalidLicense(ProblemCode problemCode, Throwable cause) {
    // The Throwable overload is chosen, so the cause's message becomes the exception message and
    // no arguments are kept.
    return new MelvoTiaLicenseException(problemCode, cause);
  }

  private MelvoTiaLicenseException(ProblemCode problemCode, Object... messageArguments) {
    super(problemCode, messageArguments);
  }

  private MelvoTiaLicenseException(ProblemCode problemCode, Throwable cause) {
    super(problemCode, cause);
  }
}
