/*
 * Keeps console lines in memory under a lock and tells one weakly held listener on the UI thread
 * when they change. println and clear can be called from any thread: they change the list while
 * holding the lock, then post a notice. The listener, a ConsoleView, then copies the list with
 * getAllLogs. show and hide also run on the UI thread and open or close one floating window
 * holding such a view.
 */
package com.lorrabex.mobileagent.engine.core.console;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.engine.runtime.api.AbstractConsole;
import com.lorrabex.mobileagent.ui.util.FloatyWindowUtil;
import com.lorrabex.util.ScreenMetrics;
import com.lorrabex.util.UiHandler;
import com.stardust.enhancedfloaty.FloatyService;
import com.stardust.enhancedfloaty.FloatyWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A console that keeps its lines; a ConsoleView shows them, and show() puts one in a floating
 * window.
 */
public class ConsoleImpl extends AbstractConsole {

    public static class LogEntry {
        public final int level;
        public final CharSequence content;

        LogEntry(int level, CharSequence content) {
            this.level = level;
            this.content = content;
        }
    }

    interface LogListener {
        void onLogsChanged();
    }

    private final List<LogEntry> mLogEntries = new ArrayList<>();
    private final UiHandler mUiHandler;
    /**
     * A weak reference, so a view that has left the screen isn't kept alive by the console.
     * volatile, so a posted task sees the latest listener.
     */
    private volatile WeakReference<LogListener> mLogListener = new WeakReference<>(null);
    /**
     * Written on a script thread and read on the UI thread when the window's view is built.
     */
    private volatile CharSequence mTitle;
    /**
     * Read and written only inside tasks posted to the UI handler, so it needs no lock.
     */
    private FloatyWindow mWindow;

    public ConsoleImpl(UiHandler uiHandler) {
        mUiHandler = uiHandler;
    }

    @Override
    public String println(int level, CharSequence text) {
        synchronized (mLogEntries) {
            mLogEntries.add(new LogEntry(level, text));
        }
        // Posted after the lock is released, so the listener's copy on the UI thread never waits
        // on a writer here.
        notifyLogsChanged();
        return text.toString();
    }

    @Override
    protected void write(int level, CharSequence text) {
        // Routes through println, so a subclass's override of println, like the prefixing in
        // GlobalConsole, also applies to write.
        println(level, text);
    }

    List<LogEntry> getAllLogs() {
        synchronized (mLogEntries) {
            // Returns a copy, so the view can read it while writers keep adding.
            return new ArrayList<>(mLogEntries);
        }
    }

    void setLogListener(LogListener listener) {
        mLogListener = new WeakReference<>(listener);
    }

    private void notifyLogsChanged() {
        mUiHandler.post(() -> {
            // The listener is read when the task runs, so one collected in the meantime is
            // skipped.
            LogListener listener = mLogListener.get();
            if (listener != null) {
                listener.onLogsChanged();
            }
        });
    }

    @Override
    public void clear() {
        synchronized (mLogEntries) {
            mLogEntries.clear();
        }
        notifyLogsChanged();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    @Override
    public void show() {
        mUiHandler.post(() -> {
            if (mWindow != null) {
                // A second show while the window is open does nothing.
                return;
            }
            mWindow = new ConsoleFloaty();
            FloatyWindowUtil.addWindow(GlobalAppContext.get(), mWindow);
        });
    }

    @Override
    public void hide() {
        mUiHandler.post(() -> {
            if (mWindow != null) {
                mWindow.close();
                // Clearing the field lets a later show build a new window.
                mWindow = null;
            }
        });
    }

    private class ConsoleFloaty extends FloatyWindow {
        @Override
        protected View onCreateView(FloatyService service) {
            LinearLayout layout = new LinearLayout(service);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            TextView title = new TextView(service);
            // The title is read when the view is built, so setTitle after show leaves an open
            // window's title unchanged.
            title.setText(mTitle != null ? mTitle : service.getString(R.string.text_console));
            layout.addView(title);
            ConsoleView consoleView = new ConsoleView(service);
            // Makes the new view the console's only listener, replacing any earlier one.
            consoleView.setConsole(ConsoleImpl.this);
            layout.addView(consoleView);
            return layout;
        }

        @Override
        protected WindowManager.LayoutParams onCreateWindowLayoutParams() {
            // Four fifths of the screen width by two fifths of its height: a 1080 by 2400 screen
            // gives 864 by 960. Not focusable, so the app underneath keeps key input.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ScreenMetrics.getDeviceScreenWidth() * 4 / 5, ScreenMetrics.getDeviceScreenHeight() * 2 / 5,
                    FloatyWindowUtil.getWindowType(), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Placed at the top and centred horizontally.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            return params;
        }
    }
}
