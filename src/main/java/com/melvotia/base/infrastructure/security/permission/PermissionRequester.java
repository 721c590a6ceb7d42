package com.melvotia.base.infrastructure.security.permission;

import java.util.Collection;

import lombok.Value;
import org.springframework.security.core.GrantedAuthority;

/**
 * The caller permissions are checked for: its kind, a key naming it and its authorities.
 */
@Value
public class PermissionRequester {

    public enum Type {
        /**
         * The only kind; HaPermissionRequester gives it to every caller.
         */
        API_KEY
    }

    Type type;
    String key;
    Collection<? extends GrantedAuthority> authorities;
}
