/*
 * Tells reading calls from writing calls for ActionLog's accessMode.
 */
package com.melvotia.server.base.domain.actionlog;

public enum ActionLogAccessMode {
    READ, WRITE
}
