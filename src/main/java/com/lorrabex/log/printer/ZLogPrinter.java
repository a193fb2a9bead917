/*
 * Contract for log destinations: each printer reports its Type and prints tagged lines, optionally
 * with a Type that routes them.
 */
package com.lorrabex.log.printer;

import com.lorrabex.log.ZLogConfig;

// 日志打印器
public interface ZLogPrinter {

    // 日志输出方法
    void print(ZLogConfig config,int level, String tag, String printString);
    void print(ZLogConfig config,int level, String tag, String printString, Type type);

    // 日志类型枚举，扩展带PING和SOCKET的日志打印
    enum Type {
        CONSOLE,
        FILE,
        PING,
        SOCKET
    }

    Type getPrinterType();
}
