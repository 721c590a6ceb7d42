/*
 * Lists the kinds of configuration assembly, each tied to the license Feature it belongs to and to
 * a flag marking whether it assembles a keystore.
 */
package com.melvotia.server.base.domain.configurationassembly;

import com.melvotia.server.base.domain.license.Feature;

public enum ConfigurationAssemblyType {
    /**
     * DEFAULT is the only constant tied to the CORE feature; every other constant belongs to GITC,
     * K8SC or OSC.
     */
    DEFAULT(Feature.CORE, false),
    GIT_FILE_STATIC(Feature.GITC, false),
    GIT_FILE_TEMPLATE(Feature.GITC, false),
    GIT_CONFIGMAP_KEY_VALUE(Feature.GITC, false),
    GIT_CONFIGMAP_TEMPLATE(Feature.GITC, false),
    GIT_SECRET_IMAGE_PULL(Feature.GITC, false),
    GIT_SECRET_KEY_VALUE(Feature.GITC, false),
    /**
     * Only the three constants named *_KEYSTORE set the keystore flag to true.
     */
    GIT_SECRET_KEYSTORE(Feature.GITC, true),
    K8S_CONFIGMAP_KEY_VALUE(Feature.K8SC, false),
    K8S_CONFIGMAP_TEMPLATE(Feature.K8SC, false),
    K8S_SECRET_API_KEY(Feature.K8SC, false),
    K8S_SECRET_IMAGE_PULL(Feature.K8SC, false),
    K8S_SECRET_KEY_VALUE(Feature.K8SC, false),
    K8S_SECRET_KEYSTORE(Feature.K8SC, true),
    OSC_FILE_STATIC(Feature.OSC, false),
    OSC_FILE_TEMPLATE(Feature.OSC, false),
    OSC_FILE_BINARY(Feature.OSC, false),
    OSC_FILE_KEYSTORE(Feature.OSC, true),
    OSC_FILE_GENERATED(Feature.OSC, false),
    ;

    /**
     * Both fields are fixed for each constant by the constructor and cannot change afterwards.
     */
    private final Feature feature;
    private final boolean keystoreAssembly;

    public Feature getFeature() {
        return feature;
    }

    public boolean isKeystoreAssembly() {
        return keystoreAssembly;
    }

    ConfigurationAssemblyType(final Feature feature, final boolean keystoreAssembly) {
        this.feature = feature;
        this.keystoreAssembly = keystoreAssembly;
    }
}
