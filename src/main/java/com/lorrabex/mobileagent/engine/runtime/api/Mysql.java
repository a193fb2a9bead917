/*
 * Gives scripts MySQL access through com.mysql.jdbc.Driver: open returns a MysqlObj holding the
 * connection, and the caller passes it to execute, executeUpdate or executeQuery and at the end to
 * close. A failed open only prints a stack trace and returns null, while a failed query is
 * reported through ScriptBizException. Query results come back as a plain Java Map, not converted
 * for the script.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import android.content.Context;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.engine.runtime.api.entity.MysqlObj;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptBizException;
import com.lorrabex.util.StrUtil;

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
 * url: jdbc:mysql://<ip_address>:<port>/[db_name]
 */
public class Mysql {
    private Context context;
    private ScriptRuntime runtime;

    public Mysql(Context context, ScriptRuntime runtime) {
        this.context = context;
        this.runtime = runtime;
    }

    /**
     * 关闭连接
     */
    public boolean close(MysqlObj mysqlObj) {
        // A null object is treated as closed and yields true. An exception from closing, including
        // a missing connection, yields false.
        if (mysqlObj != null) {
            try {
                mysqlObj.conn.close();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 获取连接对象，失败时返回 null
     *
     * @param params   // characterEncoding=UTF-8&useUnicode=true&useSSL=false
     */
    public MysqlObj open(String ip, Integer port, String dbName, String username, String password, String params) {
        MysqlObj mysqlObj = new MysqlObj();
        String driver = "com.mysql.jdbc.Driver";
        try {
            Class.forName(driver);
            String url = String.format("jdbc:mysql://%s:%d/%s%s", ip, port, dbName, StrUtil.isEmpty(params) ? "" : "?" + params);
            // Username and password are passed separately to getConnection, so they are not part
            // of the logged URL.
            ZLog.d("Mysql","url: "+url);
            mysqlObj.conn = DriverManager.getConnection(url, username, password);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must check for null, because no script error is raised here.
            return null;
        }
        return mysqlObj;
    }

    public MysqlObj open(String ip, Integer port, String dbName, String username, String password) {
        return open(ip, port, dbName, username, password, "characterEncoding=UTF-8");
    }

    /**
     * 执行 SQL
     */
    public Object execute(MysqlObj mysqlObj, String sql) {
        try (Statement statement = mysqlObj.conn.createStatement()) {
            // Any exception, including a null MysqlObj, turns into false.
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
    public Object executeUpdate(MysqlObj mysqlObj, String sql) {
        try (Statement statement = mysqlObj.conn.createStatement()) {
            // Returns the affected-row count as an Integer, or null when the statement fails.
            return statement.executeUpdate(sql);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 执行 SQL 查询，返回含 columns 和 records 的 Map
     */
    public Object executeQuery(MysqlObj mysqlObj, String sql) {
        try (Statement statement = mysqlObj.conn.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {

            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            int columnCount = resultSetMetaData.getColumnCount();

            List<String> columns = new ArrayList<>();
            // Column indexes in ResultSetMetaData are 1-based, so index = i + 1 maps the list
            // position to the column.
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
                    // INTEGER columns are read with getInt, which turns SQL NULL into 0. All other
                    // types are read as strings.
                    if (resultSetMetaData.getColumnType(index) == Types.INTEGER) {
                        value = resultSet.getInt(index);
                    } else {
                        value = resultSet.getString(index);
                    }
                    // Two columns with the same name collapse into one key, and the later column's
                    // value wins.
                    record.put(columns.get(i), value);
                }
                records.add(record);
            }

            Map<String, Object> result = new HashMap<>();
            result.put("columns", columns);
            result.put("records", records);
            // The Map is handed back as is, with keys "columns" and "records".
            return result;
        } catch (Exception e) {
            ScriptBizException.throwMsg(e.getMessage());
            return null;
        }
    }
}
