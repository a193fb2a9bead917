/*
 * Writes to the engine's GlobalConsole before and after a ZConsoleDialog is shown and reads the
 * dialog's list rows through Screen. The line written after show must also appear, so the dialog
 * follows the console as lines arrive and does not copy it only once.
 */
package com.lorrabex.mobileagent.engine.core.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.ui.dialog.ZConsoleDialog;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J25: the engine's global console keeps its lines, and the console dialog shows them as they come. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    @Test
    public void dialogShowsTheGlobalConsoleLines() {
        GlobalConsole console = RpaEngine.getInstance().getGlobalConsole();
        // The global console keeps lines across tests, so it is cleared to make the count exactly
        // 2.
        console.clear();
        console.info("job %s started", "j1");
        new ZConsoleDialog(GlobalAppContext.get(), R.string.text_console).create().show();
        Android.pass(100);
        console.error("failed");
        Android.pass(100);
        List<String> lines = Screen.texts("z_dialog_recycler_list");
        assertEquals(2, lines.size());
        // Lines read as time to the millisecond, a level letter and the formatted message, for
        // example 12:00:00.000/I: job j1 started.
        assertTrue(lines.get(0), lines.get(0).matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}/I: job j1 started"));
        assertTrue(lines.get(1), lines.get(1).endsWith("/E: failed"));
    }
}
