/*
 * Holds the configuration key names and validation patterns used when assembling Kubernetes
 * ConfigMaps, Secrets, API keys and keystores. Plain strings name the keys, and compiled patterns
 * or regex strings check key suffixes and values. The private-key entries are taken from
 * KeystoreAssemblyConstants, so they share values with the OSC constants.
 */
package com.melvotia.server.base.domain.configurationassembly;

import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants;

import java.util.regex.Pattern;

public final class K8sAssemblyConstants {

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private K8sAssemblyConstants() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    private static final String PREFIX_METADATA = "metadata.";

    public static final String METADATA_NAME = PREFIX_METADATA + "name";
    public static final String METADATA_NAMESPACE = PREFIX_METADATA + "namespace";
    public static final String METADATA_LABELS_XXX = PREFIX_METADATA + "labels.xxx";
    public static final String METADATA_ANNOTATIONS_XXX = PREFIX_METADATA + "annotations.xxx";

    /**
     * Group 1 captures an optional prefix ending in "/", made of dot-separated lowercase labels
     * that start and end with a letter or digit. Group 2 captures the name, which also starts with
     * a lowercase letter or digit. Example: "metadata.labels.ops.team/tier" gives group 1
     * "ops.team" and group 2 "tier".
     */
    public static final Pattern META_LABEL_K8S = Pattern.compile("^" + PREFIX_METADATA + "labels.(?:([a-z\\d](?:[a-z\\d\\-]{0,61}[a-z\\d])?(?:\\.[a-z\\d](?:[a-z\\d\\-]{0,61}[a-z\\d])?)*)(?=\\/)\\/)?([a-z0-9](?:[a-z0-9._-]{0,61})(?=[a-zA-Z0-9]?)[a-z0-9]?)$");
    /**
     * Uses the same prefix and name structure as the label pattern, but under "annotations"
     * instead of "labels".
     */
    public static final Pattern META_ANNOTATION_K8S = Pattern.compile("^" + PREFIX_METADATA + "annotations.(?:([a-z\\d](?:[a-z\\d\\-]{0,61}[a-z\\d])?(?:\\.[a-z\\d](?:[a-z\\d\\-]{0,61}[a-z\\d])?)*)(?=\\/)\\/)?([a-z0-9](?:[a-z0-9._-]{0,61})(?=[a-zA-Z0-9]?)[a-z0-9]?)$");


    /**
     * The lookahead limits the whole value to 0 to 63 characters, and the empty string matches. A
     * non-empty value must start and end with a letter or digit, so "v1.2-beta" matches but "-v1"
     * does not.
     */
    public static final String K8S_LABEL_VALUE_PATTERN = "(?=^.{0,63}$)^(([A-Za-z0-9][-A-Za-z0-9_.]*)?[A-Za-z0-9])?$";
    /**
     * Requires 1 to 63 characters of lowercase letters, digits and hyphens, starting and ending
     * with a letter or digit.
     */
    public static final String K8S_NAMESPACE_NAME_PATTERN = "(?=^.{1,63}$)^[a-z0-9]([-a-z0-9]*[a-z0-9])?$";
    /**
     * Allows up to 253 characters in total, as dot-separated segments of the namespace form.
     * Secret and ConfigMap names reuse this pattern.
     */
    public static final String K8S_OBJECT_NAME_PATTERN = "(?=^.{1,253}$)^([a-z0-9]([-a-z0-9]*[a-z0-9])?(\\.[a-z0-9]([-a-z0-9]*[a-z0-9])?)*)$";
    public static final String K8S_SECRET_NAME_PATTERN = K8S_OBJECT_NAME_PATTERN;
    public static final String K8S_CONFIGMAP_NAME_PATTERN = K8S_OBJECT_NAME_PATTERN;

    /**
     * The lookaheads, checked at the start, reject a lone "." and a leading "..". Example:
     * "app.properties" matches but "..env" does not.
     */
    private static final String DATA_ENTRY_REGEX = "(?!\\.$)(?!\\.\\.)[a-zA-Z0-9\\_\\-\\.]+";
    public static final Pattern DATA_ENTRY_PATTERN = Pattern.compile(DATA_ENTRY_REGEX);
    public static final String DATA_ENTRIES_PREFIX = "data.entries.";
    public static final String DATA_ENTRIES_XXX = DATA_ENTRIES_PREFIX + "xxx";
    /**
     * This anchors the entry name after the literal prefix, so "data.entries.app.yaml" matches as
     * a whole key.
     */
    public static final Pattern DATA_ENTRIES_PATTERN = Pattern.compile("^data\\.entries\\." + DATA_ENTRY_REGEX + "$");

    public static final String DATA_CONFIGURATION_GROUPS_SOURCE = "data.configuration-groups.source";

    /**
     * The key is parsed once when the class loads.
     */
    public static final ConfigurationNodeKey DATA_CONFIGURATION_GROUPS_SOURCE_NODE_KEY = ConfigurationNodeKey.fromString(DATA_CONFIGURATION_GROUPS_SOURCE);

    public static final String DATA_CONFIGURATION_GROUPS_FILTER_REGEX = "data.configuration-groups.filter-regex";

    public static final String DATA_TEMPLATES_XXX = "data.templates.xxx";
    /**
     * The first segment after "data.templates." must be non-empty and free of dots, and later
     * characters may include dots. Example: "data.templates.app.conf" matches but
     * "data.templates..x" does not.
     */
    public static final Pattern CONFIGMAP_TEMPLATE_FILENAME_PATTERN = Pattern.compile("^data\\.templates\\.[a-zA-Z0-9\\_-]+[\\.a-zA-Z0-9\\_-]*$");


    public static final String APIKEY_CONFIGURATION_GROUPS_ACCESSIBLE = "api-key.configuration-groups.accessible";

    public static final String APIKEY_LIFETIME_IN_DAYS = "api-key.lifetime-in-days";

    public static final String APIKEY_RECREATE_DAYS_BEFORE_EXPIRATION = "api-key.recreate-days-before-expiration";

    public static final String APIKEY_TYPE = "api-key.type";
    public static final ConfigurationNodeKey APIKEY_TYPE_NODE_KEY = ConfigurationNodeKey.fromString(APIKEY_TYPE);


    public static final String DOCKER_EMAIL = "docker.email";
    public static final String DOCKER_SERVER = "docker.server";
    public static final String DOCKER_PASSWORD = "docker.password";
    public static final String DOCKER_USERNAME = "docker.username";

    public static final String KEYSTORE_CERTIFICATES_CONFIGURATION_GROUPS = "keystore.certificates-configuration-groups.source";

    public static final String KEYSTORE_CERTIFICATES_FILTER_REGEX_KEY = "keystore.certificates-configuration-groups.filter-regex";

    public static final String KEYSTORE_PASSWORD = "keystore.password";

    /**
     * Enforces a total length of 6 to 30 characters, starting with a word character; for example,
     * "abc123" matches.
     */
    public static final String KEYSTORE_PASSWORD_PATTERN = "^\\w[\\w-\\+\\$_@#~,\\.!\\?%&\\*]{5,29}$";

    public static final String KEYSTORE_TYPE = "keystore.type";

    /**
     * These refer to the same objects as KeystoreAssemblyConstants, so the K8s and OSC keystore
     * rules stay identical.
     */
    public static final Pattern PRIVATE_KEYS_XXX_CERTIFICATE_PATTERN = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_CERTIFICATE_PATTERN;
    public static final Pattern PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD_PATTERN = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD_PATTERN;
    public static final Pattern PRIVATE_KEYS_XXX_KEY_PATTERN = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY_PATTERN;
    public static final Pattern PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD_PATTERN = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD_PATTERN;

    public static final String PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD;
    public static final String PRIVATE_KEYS_XXX_KEY = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY;
    public static final String PRIVATE_KEYS_XXX_CERTIFICATE = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_CERTIFICATE;
    public static final String PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD;

    public static final String DATA_CONFIGURATION_GROUPS_INCLUDE_UNPROTECTED = "data.configuration-groups.include-unprotected";


}
