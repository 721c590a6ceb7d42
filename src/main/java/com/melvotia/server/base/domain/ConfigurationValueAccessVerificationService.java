/*
 * Declares one check that receives a list of configuration values of any value type and verifies
 * access to them.
 */
package com.melvotia.server.base.domain;

import com.melvotia.server.base.domain.configuration.ConfigurationValue;

import java.util.List;

public interface ConfigurationValueAccessVerificationService {

    void verifyAccess(List<ConfigurationValue<?>> configurationValues);
}
