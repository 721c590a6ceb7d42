/*
 * Lists the supported database kinds as enum constants.
 */
package com.melvotia.server.base.domain.license;

public enum DatabaseType {
    H2, POSTGRESQL, SQLSERVER, ORACLE
}
