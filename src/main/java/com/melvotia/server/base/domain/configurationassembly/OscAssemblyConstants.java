/*
 * Holds the configuration key names for assembling files: name, mode, owner, format, content,
 * template, configuration-group source and keystore settings. Some keys also have
 * ConfigurationNodeKey forms, which are parsed once when the class loads and can be compared
 * directly with value keys.
 */
package com.melvotia.server.base.domain.configurationassembly;

import com.melvotia.server.base.domain.configuration.ConfigurationNodeKey;
import com.melvotia.server.base.domain.keystore.KeystoreAssemblyConstants;

import java.util.regex.Pattern;

public final class OscAssemblyConstants {

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private OscAssemblyConstants() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final String FILE_NAME_KEY = "file.name";
    /**
     * Only name, mode, user, group, source and template get node-key forms; format and both
     * content keys exist only as strings.
     */
    public static final ConfigurationNodeKey FILE_NAME_NODE_KEY = ConfigurationNodeKey.fromString(FILE_NAME_KEY);
    public static final String FILE_MODE_KEY = "file.mode";

    public static final ConfigurationNodeKey FILE_MODE_NODE_KEY = ConfigurationNodeKey.fromString(FILE_MODE_KEY);

    public static final String FILE_USER_KEY = "file.user";
    public static final ConfigurationNodeKey FILE_USER_NODE_KEY = ConfigurationNodeKey.fromString(FILE_USER_KEY);
    public static final String FILE_GROUP_KEY = "file.group";
    public static final ConfigurationNodeKey FILE_GROUP_NODE_KEY = ConfigurationNodeKey.fromString(FILE_GROUP_KEY);
    public static final String FILE_CONFIGURATION_GROUPS_SOURCE_KEY = "file.configuration-groups.source";

    public static final ConfigurationNodeKey FILE_CONFIGURATION_GROUPS_SOURCE_NODE_KEY = ConfigurationNodeKey.fromString(FILE_CONFIGURATION_GROUPS_SOURCE_KEY);
    public static final String FILE_FORMAT = "file.format";

    public static final String FILE_BINARY_CONTENT_KEY = "file.binary-content";
    public static final String FILE_STATIC_CONTENT_KEY = "file.static-content";
    public static final String FILE_TEMPLATE_KEY = "file.template";
    public static final ConfigurationNodeKey FILE_TEMPLATE_NODE_KEY = ConfigurationNodeKey.fromString(FILE_TEMPLATE_KEY);


    /**
     * These keystore strings equal the K8s ones but are written out again rather than referenced,
     * so editing one class leaves the other unchanged.
     */
    public static final String KEYSTORE_CERTIFICATES_CONFIGURATION_GROUPS = "keystore.certificates-configuration-groups.source";

    public static final String KEYSTORE_CERTIFICATES_FILTER_REGEX_KEY = "keystore.certificates-configuration-groups.filter-regex";

    public static final String KEYSTORE_PASSWORD = "keystore.password";

    /**
     * Enforces a total length of 6 to 30 characters, starting with a word character, the same as
     * the K8s password pattern.
     */
    public static final String KEYSTORE_PASSWORD_PATTERN = "^\\w[\\w-\\+\\$_@#~,\\.!\\?%&\\*]{5,29}$";

    public static final String KEYSTORE_TYPE = "keystore.type";

    /**
     * These refer to KeystoreAssemblyConstants rather than copying it, so they always equal the
     * K8s private-key patterns.
     */
    public static final Pattern PRIVATE_KEYS_XXX_CERTIFICATE_PATTERN = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_CERTIFICATE_PATTERN;
    public static final Pattern PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD_PATTERN = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD_PATTERN;
    public static final Pattern PRIVATE_KEYS_XXX_KEY_PATTERN = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY_PATTERN;
    public static final Pattern PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD_PATTERN = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD_PATTERN;


    public static final String PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD;
    public static final String PRIVATE_KEYS_XXX_KEY = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY;
    public static final String PRIVATE_KEYS_XXX_CERTIFICATE = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_CERTIFICATE;
    public static final String PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD = KeystoreAssemblyConstants.PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD;


}
