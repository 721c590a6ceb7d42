/*
 * One action's log record, with Lombok generating accessors, equals, hashCode, toString and a
 * builder.
 */
package com.melvotia.server.base.domain.actionlog;

import java.time.ZonedDateTime;

import jakarta.validation.constraints.NotNull;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ActionLogEntry {

  /**
   * Enforced only when a Bean Validation validator runs; the builder itself accepts null.
   */
  @NotNull
  private ZonedDateTime timestamp;
  private Long duration;
  private String url;
  private boolean error;
  private boolean writeAccess;
  private String identification;
  private String identificationMessageParameters;
  private ActionLogCaller caller;
  private ActionLogExecutor executor;
  private Object parameter;
}
