package com.melvotia.server.base.domain.common;

/**
 * Sort order
 */
public enum Order {
    ASC,
    DESC
}
