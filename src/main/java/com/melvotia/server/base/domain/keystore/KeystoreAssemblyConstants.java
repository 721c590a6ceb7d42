/*
 * Holds shared property names, defaults and patterns for building a keystore from key-value input.
 * Top-level keys use the keystore.* form, and each key entry uses private-keys.<alias>.<part>. The
 * regexes recognise the part keys and capture the alias, and the format templates build them. The
 * sample constants are filled in with the private default alias.
 */
package com.melvotia.server.base.domain.keystore;

import java.util.regex.Pattern;

public final class KeystoreAssemblyConstants {

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private KeystoreAssemblyConstants() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final KeyStoreType DEFAULT_KEYSTORE_TYPE = KeyStoreType.PKCS12;

    public static final String DEFAULT_KEYSTORE_PASSWORD = "changeit";

    public static final String KEYSTORE_CERTIFICATES_CONFIGURATION_GROUPS_SOURCE = "keystore.certificates-configuration-groups.source";
    public static final String KEYSTORE_CERTIFICATES_CONFIGURATION_GROUPS_FILTER_REGEX = "keystore.certificates-configuration-groups.filter-regex";

    public static final String KEYSTORE_PASSWORD = "keystore.password";
    /**
     * The password starts with a word character followed by 5 to 29 allowed characters, giving a
     * length of 6 to 30. For example, "changeit" (8 word characters) matches.
     */
    public static final String KEYSTORE_PASSWORD_PATTERN = "^\\w[\\w-\\+\\$_@#~,\\.!\\?%&\\*]{5,29}$";
    public static final String KEYSTORE_TYPE = "keystore.type";

    /**
     * [ -~] covers printable ASCII from space to tilde, including dots. "private-keys.server.key"
     * captures "server", and "private-keys.a.b.key" captures "a.b".
     */
    public static final Pattern PRIVATE_KEYS_XXX_ALIAS_PATTERN = Pattern.compile("^private-keys\\.([ -~]+)\\.(certificate|encrypted-key-password|key|key-encryption-password)$");
    public static final Pattern PRIVATE_KEYS_XXX_CERTIFICATE_PATTERN = Pattern.compile("^private-keys\\.([ -~]+)\\.certificate$");
    public static final Pattern PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD_PATTERN = Pattern.compile("^private-keys\\.([ -~]+)\\.encrypted-key-password$");
    public static final Pattern PRIVATE_KEYS_XXX_KEY_PATTERN = Pattern.compile("^private-keys\\.([ -~]+)\\.key$");
    public static final Pattern PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD_PATTERN = Pattern.compile("^private-keys\\.([ -~]+)\\.key-encryption-password$");

    /**
     * This value is used only to fill the sample keys below, for example "private-keys.xxx.key".
     */
    private static final String DEFAULT_ALIAS = "xxx";

    public static final String PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD_TEMPLATE = "private-keys.%s.encrypted-key-password";
    public static final String PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD = String.format(PRIVATE_KEYS_XXX_ENCRYPTED_KEY_PASSWORD_TEMPLATE, DEFAULT_ALIAS);

    public static final String PRIVATE_KEYS_XXX_KEY_TEMPLATE = "private-keys.%s.key";
    public static final String PRIVATE_KEYS_XXX_KEY = String.format(PRIVATE_KEYS_XXX_KEY_TEMPLATE, DEFAULT_ALIAS);

    public static final String PRIVATE_KEYS_XXX_CERTIFICATE_TEMPLATE = "private-keys.%s.certificate";
    public static final String PRIVATE_KEYS_XXX_CERTIFICATE = String.format(PRIVATE_KEYS_XXX_CERTIFICATE_TEMPLATE, DEFAULT_ALIAS);

    public static final String PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD_TEMPLATE = "private-keys.%s.key-encryption-password";
    public static final String PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD = String.format(PRIVATE_KEYS_XXX_KEY_ENCRYPTION_PASSWORD_TEMPLATE, DEFAULT_ALIAS);

}
