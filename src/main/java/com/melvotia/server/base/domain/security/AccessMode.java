package com.melvotia.server.base.domain.security;

/**
 * The kind of access a permission check is made for.
 */
public enum AccessMode {
    /**
     * The only mode defined; no write mode exists.
     */
    READ
}
