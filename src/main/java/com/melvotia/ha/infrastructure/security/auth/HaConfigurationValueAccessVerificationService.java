/*
 * Checks that the current Spring Security principal holds an access authority for every group of
 * configuration values handed to it, and throws a missing-permission exception for a group that
 * lacks one. verifyAccess reads the authorities once, groups the values by configuration group id,
 * environment key and secured flag, then tests one value from each group against four candidate
 * authority strings. No state is kept between calls; each call reads whatever Authentication
 * SecurityContextHolder currently holds.
 */
package com.melvotia.ha.infrastructure.security.auth;

import com.melvotia.server.base.domain.ConfigurationValueAccessVerificationService;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.exception.MelvoTiaException;
import com.melvotia.server.base.domain.exception.MelvoTiaMissingPermissionException;
import com.melvotia.server.base.domain.security.SecurityProblemCode;
import com.melvotia.server.base.domain.tenant.TenantId;
import com.melvotia.server.ha.domain.synchronization.model.HaConfigurationValue;

import io.micrometer.core.annotation.Timed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class HaConfigurationValueAccessVerificationService implements ConfigurationValueAccessVerificationService {

	@Timed(value = "security.HaConfigurationValueAccessVerificationService.verifyAccess", percentiles = {0.5, 0.9, 0.95, 0.99, 0.999})
	@Override
	public void verifyAccess(List<ConfigurationValue<?>> configurationValues) {
		Collection<? extends GrantedAuthority> authorities = getAuthorities();

		// The key joins the three parts with dashes into one string, so values that agree on all
		// three share a list and the permission check runs once per list instead of once per
		// value.
		var groupedValuesBySecurity = configurationValues.stream().collect(Collectors.groupingBy(v -> v.getConfigurationGroupId() + "-" + v.getEnvironmentKey() + "-" + v.isSecured()));

		groupedValuesBySecurity.values().stream()
				// the lists in the grouping contain only values with same ConfigurationGroupId, EnvironmentKey and  secured - we only need the first as representative
				.map(values -> values.get(0))
				.forEach(value -> {

					// The cast requires every value to be a HaConfigurationValue; any other
					// ConfigurationValue subtype makes it throw ClassCastException.
					HaConfigurationValue haConfigurationValue = (HaConfigurationValue) value;
					TenantId tenantId = haConfigurationValue.getTenantId();

					ConfigurationGroupId configurationGroupId = value.getConfigurationGroup().getConfigurationGroupId();
					// A value without an environment is checked as EnvironmentId.EMPTY, so only
					// the two entries that do not name an environment can match by environment
					// scope.
					EnvironmentId environmentId = value.getEnvironment() == null ? EnvironmentId.EMPTY : value.getEnvironment().getEnvironmentId();

					// Example: tenant T, group G, environment E gives access_T_cg_all,
					// access_T_cg_G_e_all, access_T_cg_all_E and access_T_cg_G_e_E; holding any
					// one grants access. The secured flag is not part of these strings.
					List<String> expectedAtLeastOneOf = Arrays.asList(
							String.join("_", "access", tenantId.toString(), "cg", "all"),
							String.join("_", "access", tenantId.toString(), "cg", configurationGroupId.toString(), "e", "all"),
							String.join("_", "access", tenantId.toString(), "cg", "all", environmentId.toString()),
							String.join("_", "access", tenantId.toString(), "cg", configurationGroupId.toString(), "e", environmentId.toString())
					);

					// Matching is exact string equality on getAuthority(), so an empty authority
					// collection fails every group while an empty input list passes without any
					// check.
					if (authorities.stream().noneMatch(a -> expectedAtLeastOneOf.contains(a.getAuthority()))) {
						throw MelvoTiaMissingPermissionException.missingPermission(SecurityProblemCode.SECURITY_MISSING_DATA_PRIVILEGE_CONFIGURATION_VALUE,
								MelvoTiaException.arr(value.getConfigurationGroup().getConfigurationGroupKey(), tenantId, value.getEnvironmentKey(), value.isSecured()),
								"Missing permission to read configuration value from configurationGroup='{}', tenant='{}', environment='{}', secured='{}'. Expected permissions: '{}', Actual: '{}'",
								configurationGroupId, tenantId, environmentId, value.isSecured(), String.join(",", expectedAtLeastOneOf), authorities.stream().map(String::valueOf).collect(Collectors.joining(",")));
					}
				});
	}

	/**
	 * Falls back to an empty list when no Authentication is set, which makes verifyAccess reject
	 * any non-empty input rather than fail on null.
	 */
	private Collection<? extends GrantedAuthority> getAuthorities() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			return authentication.getAuthorities();
		} else {
			return Collections.emptyList();
		}
	}

}
