package com.lorrabex.log;

import android.util.Log;

import com.lorrabex.log.printer.ZLogPrinter;

/**
 * Static front end. Every call is dropped silently until ZLogManager.init has run.
 */
public class ZLog {
    public static void i(Object... objects) {
        log(Log.INFO, null, objects);
    }

    public static void e(Object... objects) {
        log(Log.ERROR, null, objects);
    }

    public static void d(Object... objects) {
        log(Log.DEBUG, null, objects);
    }

    public static void w(Object... objects) {
        log(Log.WARN, null, objects);
    }

    public static void v(Object... objects) {
        log(Log.VERBOSE, null, objects);
    }

    /**
     * The tag variants use the given tag. A null tag falls back to the config's global tag.
     */
    public static void it(String tag, Object... objects) {
        log(Log.INFO, tag, objects);
    }

    public static void et(String tag, Object... objects) {
        log(Log.ERROR, tag, objects);
    }

    public static void dt(String tag, Object... objects) {
        log(Log.DEBUG, tag, objects);
    }

    public static void wt(String tag, Object... objects) {
        log(Log.WARN, tag, objects);
    }

    public static void vt(String tag, Object... objects) {
        log(Log.VERBOSE, tag, objects);
    }

    /**
     * Sent only to FILE printers, marked PING, at INFO level with the global tag.
     */
    public static void ping(Object... objects) {
        pingLog(objects);
    }
    
    /**
     * Sent only to FILE printers, marked SOCKET, at INFO level with the global tag.
     */
    public static void socket(Object... objects) {
        socketLog(objects);
    }
    private static void log(int level, String tag, Object... objects) {
        ZLogManager logManager = ZLogManager.getInstance();
        if (logManager == null) {
            return;
        }
        log(logManager, tag, level, objects);
    }
    private static void pingLog(Object... objects) {
        ZLogManager logManager = ZLogManager.getInstance();
        if (logManager == null) {
            return;
        }
        ZLogConfig config = logManager.getConfig();
        if (!config.enable()) {
            return;
        }

        final String msg = buildLogStr(config, objects);


        if (logManager.getPrinters() != null) {
            for (ZLogPrinter printer : logManager.getPrinters()) {
                // Printers of any other type never receive ping lines.
                if( printer.getPrinterType()== ZLogPrinter.Type.FILE)
                    printer.print(config, Log.INFO, config.getGlobalTag(), msg,ZLogPrinter.Type.PING);
            }
        }
    }

    private static void socketLog(Object... objects) {
        ZLogManager logManager = ZLogManager.getInstance();
        if (logManager == null) {
            return;
        }
        ZLogConfig config = logManager.getConfig();
        if (!config.enable()) {
            return;
        }

        final String msg = buildLogStr(config, objects);


        if (logManager.getPrinters() != null) {
            for (ZLogPrinter printer : logManager.getPrinters()) {
                if( printer.getPrinterType()== ZLogPrinter.Type.FILE)
                    printer.print(config, Log.INFO, config.getGlobalTag(), msg,ZLogPrinter.Type.SOCKET);
            }
        }
    }
    private static void log(ZLogManager logManager, String tag, int level, Object... objects) {
        ZLogConfig config = logManager.getConfig();
        if (!config.enable()) {
            return;
        }

        if (tag == null) {
            tag = config.getGlobalTag();
        }

        final String msg = buildLogStr(config, objects);

        if (logManager.getPrinters() != null) {
            for (ZLogPrinter printer : logManager.getPrinters()) {
                // PING printers are skipped for ordinary messages.
                if(printer.getPrinterType() != ZLogPrinter.Type.PING)
                    printer.print(config, level, tag, msg);
            }
        }
    }

    private static String buildLogStr(ZLogConfig config, Object[] objects) {
        StringBuilder stringBuilder = new StringBuilder();
        if (config.includeThread()) {
            Thread thread = Thread.currentThread();
            stringBuilder.append("Thread:").append(thread.getName()).append(":");
        }
        stringBuilder.append(parseBody(objects));
        return stringBuilder.toString();
    }

    private static String parseBody(Object[] objects) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object object : objects) {
            if (object == null) {
                stringBuilder.append("null;");
            } else {
                if (object instanceof Throwable) {
                    Throwable throwable = (Throwable) object;
                    // A Throwable starts on a new line with its full stack trace and gets no ";"
                    // after it.
                    stringBuilder.append("\n").append(Log.getStackTraceString(throwable));
                } else {
                    stringBuilder.append(object);
                    stringBuilder.append(";");
                }
            }
        }
        // Removes the last character, which follows the final argument. Example: ("a", null, 1)
        // gives "a;null;1". No arguments gives "".
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }
    /**
     * A null str yields a single newline. With no data, str is returned unformatted, so a "%" in
     * it is left as is.
     */
    public static CharSequence format(Object str, Object... data) {
        if (str == null) {
            return "\n";
        }
        if (data == null || data.length == 0) {
            return str.toString();
        }
        return String.format(str.toString(), data);
    }
}
