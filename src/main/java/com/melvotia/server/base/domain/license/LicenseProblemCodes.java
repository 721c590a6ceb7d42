/*
 * Lists the license problem codes, each pairing an HTTP status with a title and a message key.
 * Missing features return 403 with the shared not-authorized title. Exceeded limits return 400
 * with a shared limit-reached title. Malformed, invalid or wrong-version licenses return 400.
 */
package com.melvotia.server.base.domain.license;

import com.melvotia.server.base.domain.exception.ProblemCode;

public enum LicenseProblemCodes implements ProblemCode {
    /**
     * Raised by LicenseKeyService.extractProperties when decoding, decryption or parsing fails.
     */
    LICENSE_STRUCTURE_INVALID(400, "license.invalid-structure.title", "license.invalid-structure.message"),
    LICENSE_INVALID(400, "license.invalid.title", "license.invalid.message"),
    LICENSE_VERSION_INVALID(400, "license.invalid.title", "license.invalid-version.message"),
    /**
     * Feature constants pair 403 with the generic security title, so only the message key names
     * the missing feature.
     */
    LICENSE_HIGH_AVAILABILITY_NOT_LICENSED(403, Constants.SECURITY_NOT_AUTHORIZED_TITLE, "license.missing-license.high-availability"),
    LICENSE_OS_CONNECTOR_NOT_LICENSED(403, Constants.SECURITY_NOT_AUTHORIZED_TITLE, "license.missing-license.os-connector"),
    LICENSE_ASSEMBLY_NOT_LICENSED(403, Constants.SECURITY_NOT_AUTHORIZED_TITLE, "license.missing-license.assembly"),
    /**
     * Limit constants share one title key; each message key separates global limits from
     * per-tenant ones.
     */
    LICENSE_TENANT_LIMIT_REACHED(400, Constants.LICENSE_LIMIT_REACHED, "license.limit.reached.tenants"),
    LICENSE_ENVIRONMENT_LIMIT_REACHED(400, Constants.LICENSE_LIMIT_REACHED, "license.limit.reached.environments"),
    LICENSE_ENVIRONMENT_TENANT_LIMIT_REACHED(400, Constants.LICENSE_LIMIT_REACHED, "license.limit.reached.tenant-environments"),
    LICENSE_CONFIGURATION_GROUP_LIMIT_REACHED(400, Constants.LICENSE_LIMIT_REACHED, "license.limit.reached.configuration-groups"),
    LICENSE_CONFIGURATION_GROUP_TENANT_LIMIT_REACHED(400, Constants.LICENSE_LIMIT_REACHED, "license.limit.reached.tenant-configuration-groups"),
    LICENSE_API_KEY_LIMIT_REACHED(400, Constants.LICENSE_LIMIT_REACHED, "license.limit.reached.api-keys"),
    LICENSE_API_KEY_TENANT_LIMIT_REACHED(400, Constants.LICENSE_LIMIT_REACHED, "license.limit.reached.tenant-api-keys"),

    ;
    private final int statusCode;
    private final String titleKey;
    private final String messageKey;

    LicenseProblemCodes(final int statusCode, final String titleKey, final String messageKey) {
        this.statusCode = statusCode;
        this.titleKey = titleKey;
        this.messageKey = messageKey;
    }

    /**
     * Returns the constant's name, so renaming a constant changes the code clients receive.
     */
    @Override
    public String getProblemCode() {
        return name();
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getTitleKey() {
        return titleKey;
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }

    /**
     * Nested holder so these title keys can be used in the constant arguments above.
     */
    private static class Constants {
        private static final String SECURITY_NOT_AUTHORIZED_TITLE = "security.not-authorized.title";
        private static final String LICENSE_LIMIT_REACHED = "license.limit.reached";
    }
}
