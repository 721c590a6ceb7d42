/*
 * Defers building a string until toString is called; the supplier runs on every call, so the
 * result is never cached.
 */
package com.melvotia.server.base.domain.configuration.lazy;

import java.util.function.Supplier;

public class LazyValue implements LazyToString {

    private final Supplier<String> stringSupplier;

    @Override
    public String toString() {
        return stringSupplier.get();
    }

    public LazyValue(final Supplier<String> stringSupplier) {
        this.stringSupplier = stringSupplier;
    }
}
