package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

/**
 * This works as the {@link java.util.function.Supplier}, but this <code>Exception</code> can be thrown.
 */
public interface ThrowingSupplier<T> {
    /**
     * Returns the value, which can be {@code null}.
     * @return the value
     * @throws Exception if any exception happens while creating the value
     */
    T get() throws Exception;
}
