/*
 * Wraps a list of revoked API keys that starts empty rather than null.
 */
package com.melvotia.server.ha.domain.synchronization.model;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class HaRevokedApiKeyCollection {

  private List<HaRevokedApiKey> revokedApiKeys = new LinkedList<>();

}
