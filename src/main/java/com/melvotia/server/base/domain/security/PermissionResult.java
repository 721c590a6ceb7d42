/*
 * Outcome of one permission evaluation, holding the expected and actual authority strings. It
 * answers as a boolean through get, or throws a missing-permission exception through verify.
 */
package com.melvotia.server.base.domain.security;

import com.melvotia.server.base.domain.exception.MelvoTiaMissingPermissionException;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.collections4.CollectionUtils;

public record PermissionResult(
        boolean permissionGranted,
        boolean dataPermission,
        Collection<String> expectedPermissions,
        Collection<String> actualPermissions
) {

    /**
     * A granted result returns true whatever the flag. Otherwise the flag chooses between throwing
     * and returning false, and dataPermission chooses which exception factory is used.
     */
    public boolean get(boolean throwException) {
        if (permissionGranted) {
            return true;
        } else if (throwException) {
            if (dataPermission) {
                throw MelvoTiaMissingPermissionException.missingDataPermission(expectedPermissions, actualPermissions);
            }
            // Missing permissions are expected minus actual: expected {a,b} and actual {a} gives
            // {b}. If either collection is null, an empty set is passed instead.
            throw MelvoTiaMissingPermissionException.missingFunctionalPermission(expectedPermissions != null && actualPermissions != null ? CollectionUtils.subtract(expectedPermissions, actualPermissions) : Collections.emptySet(), expectedPermissions, actualPermissions);
        }
        return false;
    }

    public void verify() {
        get(true);
    }

    public boolean get() {
        return get(false);
    }

}
