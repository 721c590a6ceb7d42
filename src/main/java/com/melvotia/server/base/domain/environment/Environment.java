/*
 * Read-only contract exposing an environment's identifier and its key.
 */
package com.melvotia.server.base.domain.environment;

public interface Environment {

  EnvironmentId getEnvironmentId();
  EnvironmentKey getEnvironmentKey();
}
