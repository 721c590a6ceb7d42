package com.melvotia.base.infrastructure.security.auth.jwt.payload.model;

import com.melvotia.server.base.domain.apikey.ApiKeyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.tenant.TenantId;

import java.util.List;

import lombok.Value;

/**
 * Payload of an API-key token: the key's id and the data it may read, within one tenant. An empty
 * list of groups, environments or labels means all of them.
 */
@Value
public class ApiKeyJwtPayload {
    String subject;
    ApiKeyId apiTokenId;
    TenantId tenantId;
    /**
     * JwtReader never sets these lists to null. Empty ones turn into the "all" authorities of
     * JwtAuthenticationProvider.
     */
    List<ConfigurationGroupId> configurationGroupIds;
    List<EnvironmentId> environmentIds;
    List<LabelId> labelIds;
}
