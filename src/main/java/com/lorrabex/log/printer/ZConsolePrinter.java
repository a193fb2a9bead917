/*
 * Writes log lines straight to Android logcat, using the given level as the priority.
 */
package com.lorrabex.log.printer;

import android.util.Log;

import com.lorrabex.log.ZLogConfig;

// 打印到控制台
public class ZConsolePrinter implements ZLogPrinter {

    @Override
    public Type getPrinterType() {
        return Type.CONSOLE;
    }

    @Override
    public void print(ZLogConfig config, int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }

    @Override
    public void print(ZLogConfig config, int level, String tag, String msg, Type type) {
        // The type is ignored, so PING and SOCKET lines reach logcat like any other line.
        this.print(config, level, tag, msg);
    }

}
