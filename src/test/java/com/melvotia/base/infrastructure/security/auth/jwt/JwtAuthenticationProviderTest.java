/*
 * Checks, without a Spring context, how an API key payload's groups, environments and labels
 * become authority names.
 */
package com.melvotia.base.infrastructure.security.auth.jwt;

import static org.assertj.core.api.Assertions.assertThat;

import com.melvotia.base.infrastructure.security.auth.jwt.payload.model.ApiKeyJwtPayload;
import com.melvotia.ha.infrastructure.security.auth.jwt.HaJwtAuthenticationProvider;
import com.melvotia.server.base.domain.apikey.ApiKeyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.label.LabelId;
import com.melvotia.server.base.domain.tenant.TenantId;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.security.core.GrantedAuthority;

class JwtAuthenticationProviderTest {

    /**
     * Fixed UUIDs ending in a, b, c and d make the expected names predictable, e.g.
     * "access_00000000-0000-0000-0000-00000000000a_cg_all".
     */
    private static final TenantId T = TenantId.parse("00000000-0000-0000-0000-00000000000a");
    private static final ConfigurationGroupId G = ConfigurationGroupId.parse("00000000-0000-0000-0000-00000000000b");
    private static final EnvironmentId E = EnvironmentId.parse("00000000-0000-0000-0000-00000000000c");
    private static final LabelId L = LabelId.parse("00000000-0000-0000-0000-00000000000d");

    /**
     * Both constructor arguments are null, since these cases only build roles from a payload.
     */
    private final JwtAuthenticationProvider provider = new HaJwtAuthenticationProvider(null, null);

    @Test
    void dataAccessOfTheKeyBecomesAuthorityNames() {
        // Empty lists mean all of each kind: one group name "_cg_all" and one label name "_l_all".
        assertThat(roles(List.of(), List.of(), List.of())).containsExactlyInAnyOrder("access_" + T + "_cg_all", "access_" + T + "_l_all");
        // A group without environments gives "_cg_<G>_e_all", and a label gives "_l_<L>".
        assertThat(roles(List.of(G), List.of(), List.of(L))).containsExactlyInAnyOrder("access_" + T + "_cg_" + G + "_e_all", "access_" + T + "_l_" + L);
        // An environment without a group gives "_cg_all_<E>"; the second of the two names is the
        // label one.
        assertThat(roles(List.of(), List.of(E), List.of())).contains("access_" + T + "_cg_all_" + E).hasSize(2);
        // A group together with an environment gives "_cg_<G>_e_<E>", next to the label name.
        assertThat(roles(List.of(G), List.of(E), List.of())).contains("access_" + T + "_cg_" + G + "_e_" + E).hasSize(2);
    }

    private List<String> roles(List<ConfigurationGroupId> groups, List<EnvironmentId> environments, List<LabelId> labels) {
        // A fresh ApiKeyId per payload; only the tenant and the three lists matter for the names.
        var payload = new ApiKeyJwtPayload("key", new ApiKeyId(), T, groups, environments, labels);
        // The granted authorities are reduced to their names for comparison.
        return provider.createApiKeyDataAccessRoles(payload).stream().map(GrantedAuthority::getAuthority).toList();
    }
}
