/*
 * Holds who made a logged call and from which client, host, component and version; Lombok
 * generates accessors and a builder.
 */
package com.melvotia.server.base.domain.actionlog;

import com.melvotia.server.base.domain.identification.MelvoTiaUserAgent;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ActionLogCaller {

    private Long userId;
    private Long apiKeyId;
    private String principalName;

    private String userAgent;
    private String hostname;
    private MelvoTiaUserAgent component;
    private String version;
    private String identification;

}
