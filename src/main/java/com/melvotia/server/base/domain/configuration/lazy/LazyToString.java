package com.melvotia.server.base.domain.configuration.lazy;

/**
 * Marks an object whose text is only built when toString is called.
 */
public interface LazyToString {
}
