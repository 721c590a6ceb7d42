/*
 * Declares getters only, with no behaviour. An implementing type exposes its environment key and
 * id, a context, a validity window as start and end times, a version range as start and end
 * versions, and a configuration node key.
 */
package com.melvotia.server.base.domain.configuration.filter;

import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;

import java.time.ZonedDateTime;

/**
 * Interface with all Fields needed for filtering
 */
public interface ConfigurationValueFilterFields {


  EnvironmentKey getEnvironmentKey();

  EnvironmentId getEnvironmentId();

  String getContext();

  ZonedDateTime getValidFrom();

  ZonedDateTime getValidTo();

  Version getVersionFrom();

  Version getVersionTo();

  ConfigurationNodeKey getConfigurationNodeKey();


}
