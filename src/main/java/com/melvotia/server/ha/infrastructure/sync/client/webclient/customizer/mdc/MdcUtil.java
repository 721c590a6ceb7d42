package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;

/**
 * Utility class to put and get values from the Mapped Diagnostic Context (MDC), which is stored on a ThreadLocal basis.
 */
@Slf4j
@UtilityClass
public final class MdcUtil {

    public static void put(String key, ThrowingSupplier<?> supplier) {
        put(key, (Object) supplier);
    }

    /**
     * Put values to the MDC, but only when the registered value is not null. This method also accepts lambdas that create a value for the key lazily.
     *
     * <p>When value is of type {@link ThrowingSupplier} or {@link Supplier}, creates a String representation of the supplied value.</p>
     *
     * <p>If the provided value is {@code null} or produces {@code null}, the key is not set in the MDC.</p>
     *
     * @param key   the MDC key
     * @param value the value to set in the MDC, or a {@link ThrowingSupplier}/{@link Supplier} that produces the value
     */
    public static void put(String key, Object value) {
        var mdcValue = getMdcValue(key, value);
        if (mdcValue != null) {
            MDC.put(key, mdcValue);
        }
    }

    public static void putAll(Map<String, ?> map) {
        if (map != null) {
            map.forEach(MdcUtil::put);
        }
    }

    public static String get(String key) {
        return MDC.get(key);
    }

    public static void remove(String key) {
        MDC.remove(key);
    }

    static String getMdcValue(String key, ThrowingSupplier<?> supplier) {
        return getMdcValue(key, (Object) supplier);
    }

    static String getMdcValue(String key, Object value) {
        // ThrowingSupplier is checked first; a failure in it is logged and treated as null, so one
        // bad lazy value never stops the others.
        if (value instanceof ThrowingSupplier<?>) {
            try {
                return getMdcValue(key, ((ThrowingSupplier<?>) value).get());
            } catch (Exception e) {
                log.warn("Unable to get MDC value for key={}", key, e);
                return null;
            }
        } else if (value instanceof Supplier<?>) {
            // Unlike ThrowingSupplier, an exception from a plain Supplier is not caught and
            // propagates to the caller.
            return getMdcValue(key, ((Supplier<?>) value).get());
        } else if (value instanceof Optional<?>) {
            // Results are unwrapped recursively, so a supplier returning an Optional of a value
            // ends up as that value's string form.
            return getMdcValue(key, ((Optional<?>) value).orElse(null));
        } else {
            return value != null ? Objects.toString(value) : null;
        }
    }

    /**
     * Creates an AutoClosingMdc
     */
    public static AutoClosingMdc autoClosingMdc() {
        // Use in try-with-resources so keys put through the returned instance are restored on
        // close.
        return new AutoClosingMdc();
    }

    /**
     * Creates an AutoClosingMdc and add values from the provided properties to the MDC
     */
    public static AutoClosingMdc autoClosingMdc(Map<String, ?> map) {
        // A null map yields an instance that changes nothing.
        return new AutoClosingMdc().putAll(map);
    }

    /**
     * Creates an AutoClosingMdc and add this value to the MDC
     */
    public static AutoClosingMdc autoClosingMdc(String key, Object value) {
        return new AutoClosingMdc().put(key, value);
    }

}
