package com.lorrabex.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ZLogInfo {
    /**
     * Month-day hour:minute:second, with no year or milliseconds.
     */
    private static final SimpleDateFormat ZLogMessageSdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
    public String type;
    public long msgTimeMillis;
    public int msgLevel;
    public String msgTag;
    public String msgLog;

    public String msgLevelToString() {
        String level = "UNKNOWN";
        // Levels outside these five, such as Log.ASSERT, print as UNKNOWN.
        switch (msgLevel) {
            case Log.DEBUG:
                level = "DEBUG";
                break;
            case Log.INFO:
                level = "INFO";
                break;
            case Log.ERROR:
                level = "ERROR";
                break;
            case Log.WARN:
                level = "WARN";
                break;
            case Log.VERBOSE:
                level = "VERBOSE";
                break;
        }
        return level;
    }

    /**
     * type is only stored and takes no part in the formatted text.
     */
    public ZLogInfo(long msgTimeMillis, int zLogLevel, String zLogTag, String zLogMsg,String type) {
        this.msgTimeMillis = msgTimeMillis;
        this.msgLevel = zLogLevel;
        this.msgTag = zLogTag;
        this.msgLog = zLogMsg;
        this.type = type;
    }

    @Override
    public String toString() {
        return pattern() + msgLog;
    }

    public String pattern() {
        // Example: INFO with tag "RPA-ZLog" gives "[INFO] <time> [RPA-ZLog]: ", and toString
        // appends the message.
        return "["+ msgLevelToString() + "] " + timeFormat(msgTimeMillis) + " [" + msgTag + "]: ";
    }

    private String timeFormat(long timeMillis) {
        return ZLogMessageSdf.format(timeMillis);
    }
}
