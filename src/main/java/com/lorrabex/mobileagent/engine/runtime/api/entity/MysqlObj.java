package com.lorrabex.mobileagent.engine.runtime.api.entity;

import java.sql.Connection;

/**
 * A connection opened by Mysql.open.
 */
public class MysqlObj {
    public Connection conn;
}
