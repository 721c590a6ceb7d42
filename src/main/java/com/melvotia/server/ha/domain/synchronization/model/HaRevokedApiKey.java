/*
 * Serializable pair of a revoked API key id and a date; its final fields get a constructor from
 * Lombok's @Data and no setters.
 */
package com.melvotia.server.ha.domain.synchronization.model;

import com.melvotia.server.base.domain.apikey.ApiKeyId;

import java.io.Serializable;
import java.time.LocalDate;

import lombok.Data;

@Data
public class HaRevokedApiKey implements Serializable {

  private final ApiKeyId apiKeyId;
  private final LocalDate validUntil;

}
