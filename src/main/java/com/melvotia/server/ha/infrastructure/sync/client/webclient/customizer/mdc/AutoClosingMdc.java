/*
 * Sets MDC entries and records what each key held before, so that closing it puts earlier values
 * back or removes keys that had none. Values are resolved through MdcUtil.getMdcValue, so
 * suppliers and Optionals are unwrapped, and a value that resolves to null changes nothing.
 * Instances are built only inside this package, through MdcUtil's factory methods. Each put
 * returns the instance so calls can be chained.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.slf4j.MDC;

@NoArgsConstructor(access = AccessLevel.PACKAGE)
public class AutoClosingMdc implements AutoCloseable {

    /**
     * Insertion order keeps restores in the order keys were first put; a repeated key keeps the
     * value saved by its first put, so close restores the value from before this instance.
     */
    private final Map<String, String> keysAndPreviousValues = new LinkedHashMap<>();

    @Override
    public void close() {
        keysAndPreviousValues.forEach(this::restore);
    }

    private void restore(String key, String previousValue) {
        // A null saved value means the key was absent before this instance, so it is removed
        // rather than set.
        if (previousValue != null) {
            MDC.put(key, previousValue);
        } else {
            MDC.remove(key);
        }
    }

    public AutoClosingMdc put(String key, Object value) {
        var mdcValue = MdcUtil.getMdcValue(key, value);
        // A skipped key is neither written nor recorded, so close leaves it alone.
        if (mdcValue != null) {
            String previousValue = MDC.get(key);
            MDC.put(key, mdcValue);
            if (!keysAndPreviousValues.containsKey(key)) {
                keysAndPreviousValues.put(key, previousValue);
            }
        }
        return this;
    }

    public AutoClosingMdc put(String key, ThrowingSupplier<?> supplier) {
        // The cast selects the Object overload; without it this call would resolve to itself and
        // recurse.
        return put(key, (Object) supplier);
    }

    public AutoClosingMdc putAll(Map<String, ?> map) {
        if (map != null) {
            map.forEach(this::put);
        }
        return this;
    }

    public AutoClosingMdc putProblemUuid(Object problemUuid) {
        return put("problem-uuid", problemUuid);
    }

    public AutoClosingMdc putProblemCode(Object problemCode) {
        return put("problem-code", problemCode);
    }
}
