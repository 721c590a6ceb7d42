/*
 * Describes the host and component that ran an action; outside this package it can only be created
 * through builder(), since the constructor is package-private.
 */
package com.melvotia.server.base.domain.actionlog;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ActionLogExecutor {
  private String hostname;
  private String component;
  private String identification;
  private String version;

}
