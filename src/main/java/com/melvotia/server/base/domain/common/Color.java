package com.melvotia.server.base.domain.common;

import lombok.Value;

/**
 * A colour as its textual value, e.g. "#ff0000".
 */
@Value
public class Color {
    /**
     * Holds the text as given. No colour format is checked here.
     */
    String value;
}
