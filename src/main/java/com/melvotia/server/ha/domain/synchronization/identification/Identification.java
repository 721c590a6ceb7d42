/*
 * Builds the identity a server instance describes itself with: a user agent holding the given
 * version and operating system details, a hostname and a hashed host identification, with one
 * header name constant per field.
 */
package com.melvotia.server.ha.domain.synchronization.identification;

import com.melvotia.utils.IdentificationUtil;
import com.melvotia.utils.ShaDigestUtils;

import java.util.UUID;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Identification {

  public static final String HEADER_X_USER_AGENT = "X-User-Agent";
  public static final String HEADER_X_HOSTNAME = "X-Hostname";
  public static final String HEADER_X_HOST_IDENTIFICATION = "X-Host-Identification";

  private String userAgent;
  private String hostname;
  private String hostIdentification;

  /**
   * A missing hostname becomes "unknown". A missing hardware identification is replaced by a
   * random UUID before hashing, so in that case each call yields a different host identification.
   */
  public static Identification create(String version) {
    String operatingSystemDetails = IdentificationUtil.getOperatingSystemDetails();
    String hostname = IdentificationUtil.getHostname();
    String hwIdentification = IdentificationUtil.getIdentificationBasedOnHardware();

    return Identification.builder()
            .userAgent("MelvoTiaValueProvider/" + version + " (" + operatingSystemDetails + ")")
            .hostname(hostname == null? "unknown" : hostname)
            .hostIdentification(ShaDigestUtils.shaHex(1, hwIdentification == null? UUID.randomUUID().toString() : hwIdentification))
            .build();
  }

}
