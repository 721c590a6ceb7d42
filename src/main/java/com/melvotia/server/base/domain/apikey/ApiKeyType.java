package com.melvotia.server.base.domain.apikey;

/**
 * Kinds of API keys, the data type of configuration values of type API_KEY_TYPE.
 */
public enum ApiKeyType {
}
