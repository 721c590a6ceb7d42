package com.melvotia.base.infrastructure.security.auth.jwt;

/**
 * Base of the settings of a JWT reading server; subclasses bind them under their own prefix.
 */
public abstract class JwtConfigProperties {
}
