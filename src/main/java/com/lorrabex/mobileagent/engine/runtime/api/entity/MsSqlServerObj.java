package com.lorrabex.mobileagent.engine.runtime.api.entity;

import java.sql.Connection;

/**
 * A connection opened by MsSqlServer.open.
 */
public class MsSqlServerObj {
    public Connection conn;
}
