package com.melvotia.server.base.domain.license;

/**
 * Storage of the uploaded license key.
 */
public interface LicenseKeyRepository {

    void save(String licenseKey);

    /**
     * The stored license key, or null when none was saved.
     */
    String get();
}
