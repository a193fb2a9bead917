/*
 * Puts the local time and a level letter in front of each line, writes the line to the app log at
 * a matching severity, and then stores the prefixed line through ConsoleImpl.
 */
package com.lorrabex.mobileagent.engine.core.console;

import android.util.Log;

import com.lorrabex.log.ZLog;
import com.lorrabex.util.UiHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The engine's console: each line gets its time and level letter and also goes to the app log.
 */
public class GlobalConsole extends ConsoleImpl {
    // index = level (2 verbose .. 7 assert)
    private static final String LEVELS = "??VDIWEA";

    public GlobalConsole(UiHandler uiHandler) {
        super(uiHandler);
    }

    @Override
    public String println(int level, CharSequence charSequence) {
        // A new formatter on every call, so threads printing at once share no SimpleDateFormat
        // state.
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        // Log.INFO is 4, which gives 'I' and a line such as "12:00:01.250/I: text". Levels 0 and
        // 1, and any level outside 0 to 7, give '?'.
        char letter = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        String line = time + "/" + letter + ": " + charSequence;
        // ERROR and ASSERT go to ZLog.e. VERBOSE, DEBUG and INFO, and any other level, go to
        // ZLog.i.
        if (level >= Log.ERROR) {
            ZLog.e(line);
        } else if (level == Log.WARN) {
            ZLog.w(line);
        } else {
            ZLog.i(line);
        }
        return super.println(level, line);
    }
}
