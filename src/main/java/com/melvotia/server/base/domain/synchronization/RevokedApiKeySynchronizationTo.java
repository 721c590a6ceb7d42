/*
 * Names a revoked API key for synchronization together with the date it stays valid until. Lombok
 * generates both an empty and an all-fields constructor.
 */
package com.melvotia.server.base.domain.synchronization;

import com.melvotia.server.base.domain.apikey.ApiKeyId;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RevokedApiKeySynchronizationTo {

    private ApiKeyId apiKeyId;

    private LocalDate validUntil;

}
