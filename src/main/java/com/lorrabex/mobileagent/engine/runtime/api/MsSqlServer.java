/*
 * Exposes SQL Server to scripts through the jTDS driver: open yields an MsSqlServerObj wrapping a
 * connection, the caller passes that wrapper to execute, executeUpdate or executeQuery, and
 * finally to close. Every call reads the connection from the wrapper it is given, so open must
 * come first. Query results are converted for the script side through the runtime's bridges.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import android.content.Context;

import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.engine.runtime.api.entity.MsSqlServerObj;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptBizException;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * __url__ jdbc:jtds:<server_type>://<server>[:<port>][/<database>][;<property>=<value>[;...]]
 * params
 * instance: 实例名
 */
public class MsSqlServer {
    private Context context;
    private ScriptRuntime runtime;

    public MsSqlServer(Context context, ScriptRuntime runtime) {
        this.context = context;
        this.runtime = runtime;
    }

    /**
     * 关闭连接
     */
    public boolean close(MsSqlServerObj msSqlServerObj) {
        // A null wrapper counts as already closed and returns true. Any failure while closing,
        // including a wrapper whose connection is null, returns false.
        if (msSqlServerObj != null) {
            try {
                msSqlServerObj.conn.close();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return true;
        }
    }

    public MsSqlServerObj open(String ip, Integer port, String dbName, String username, String password, String params) {
        MsSqlServerObj msSqlServerObj = new MsSqlServerObj();
        try {
            // Loading the jTDS driver class registers it with DriverManager, so the jdbc:jtds URL
            // below can be resolved.
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            String url = String.format("jdbc:jtds:sqlserver://%s:%d/%s;%s", ip, port, dbName, params);
            msSqlServerObj.conn = DriverManager.getConnection(url, username, password);
            return msSqlServerObj;
        } catch (Exception e) {
            // Failures from driver loading to login are reported through
            // ScriptBizException.throwMsg with the driver's message. Null is returned only if that
            // call returns.
            ScriptBizException.throwMsg("连接数据库失败:" + e.getMessage());
            return null;
        }
    }

    public MsSqlServerObj open(String ip, Integer port, String dbName, String username, String password) {
        return open(ip, port, dbName, username, password, "instance=SQLEXPRESS");
    }

    /**
     * 执行 SQL
     */
    public Object execute(MsSqlServerObj msSqlServerObj, String sql) {
        try (Statement statement = msSqlServerObj.conn.createStatement()) {
            // Returns true once the statement runs and false on any exception, including a null
            // wrapper, so no error detail reaches the script.
            statement.execute(sql);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 执行 INSERT、UPDATE 或 DELETE
     *
     * @return int 类型，影响的行数
     */
    public Object executeUpdate(MsSqlServerObj msSqlServerObj, String sql) {
        try (Statement statement = msSqlServerObj.conn.createStatement()) {
            // Returns the affected-row count as an Integer, or null on any failure.
            return statement.executeUpdate(sql);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 执行 SQL 查询，返回含 columns（列名）和 records（每行一个列名到值的映射）的 JS 对象
     */
    public Object executeQuery(MsSqlServerObj msSqlServerObj, String sql) {
        try (Statement statement = msSqlServerObj.conn.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {

            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            int columnCount = resultSetMetaData.getColumnCount();

            List<String> columns = new ArrayList<>();
            // JDBC column indexes start at 1, hence index = i + 1.
            for (int i = 0; i < columnCount; i++) {
                int index = i + 1;
                String column = resultSetMetaData.getColumnName(index);
                columns.add(column);
            }

            List<Map> records = new ArrayList<>();
            while (resultSet.next()) {
                Map<String, Object> record = new HashMap<>();
                for (int i = 0; i < columnCount; i++) {
                    int index = i + 1;
                    Object value;
                    // Only INTEGER columns come back as numbers, with a SQL NULL read as 0 by
                    // getInt. Every other type, decimals and dates included, comes back as a
                    // string.
                    if (resultSetMetaData.getColumnType(index) == Types.INTEGER) {
                        value = resultSet.getInt(index);
                    } else {
                        value = resultSet.getString(index);
                    }
                    // Rows are keyed by column name, so duplicate names keep only the later
                    // column's value.
                    record.put(columns.get(i), value);
                }
                records.add(record);
            }

            Map<String, Object> result = new HashMap<>();
            result.put("columns", columns);
            result.put("records", records);
            // A query for id and name returning one row gives columns [id, name] and records [{id:
            // 1, name: "a"}].
            return runtime.bridges.toJsJson(result);
        } catch (Exception e) {
            ScriptBizException.throwMsg(e.getMessage());
            return null;
        }
    }
}
