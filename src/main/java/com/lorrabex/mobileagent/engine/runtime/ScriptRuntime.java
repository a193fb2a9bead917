package com.lorrabex.mobileagent.engine.runtime;

import android.content.Context;

import com.lorrabex.mobileagent.automator.UiObjectCollection;
import com.lorrabex.mobileagent.engine.core.accessibility.AccessibilityBridge;
import com.lorrabex.mobileagent.engine.core.accessibility.UiSelector;
import com.lorrabex.mobileagent.engine.core.recorder.ScreenRecordService;
import com.lorrabex.mobileagent.engine.runtime.api.App;
import com.lorrabex.mobileagent.engine.runtime.api.Automator;
import com.lorrabex.mobileagent.engine.runtime.api.Bot;
import com.lorrabex.mobileagent.engine.runtime.api.Console;
import com.lorrabex.mobileagent.engine.runtime.api.Device;
import com.lorrabex.mobileagent.engine.runtime.api.Excel;
import com.lorrabex.mobileagent.engine.runtime.api.Files;
import com.lorrabex.mobileagent.engine.runtime.api.Image;
import com.lorrabex.mobileagent.engine.runtime.api.Log;
import com.lorrabex.mobileagent.engine.runtime.api.Mail;
import com.lorrabex.mobileagent.engine.runtime.api.MsSqlServer;
import com.lorrabex.mobileagent.engine.runtime.api.Mysql;
import com.lorrabex.mobileagent.engine.runtime.api.Recorder;
import com.lorrabex.mobileagent.engine.runtime.api.Secure;
import com.lorrabex.mobileagent.engine.runtime.api.Smb;
import com.lorrabex.mobileagent.handler.LocalDataHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What scripts see as zbot: the script API objects, tags set for the running job and the stop
 * request. One runtime serves every job of the run thread.
 */
public class ScriptRuntime {
    public final Console console;
    public final App app;
    public final Automator automator;
    public final Device device;
    public final Files files;
    public final Log log;
    public final Bot bot;
    public final Excel excel;
    public final Mail mail;
    public final Mysql mysql;
    public final MsSqlServer msSqlServer;
    public final Secure secure;
    public final Smb smb;
    public final Image image;
    public final Recorder recorder;
    public final ScriptBridges bridges;
    public final LocalDataHandler localData;

    private final AccessibilityBridge mAccessibilityBridge;
    private final Map<String, Object> mTags = new ConcurrentHashMap<>();
    private volatile boolean mExited;

    private ScriptRuntime(Builder builder) {
        mAccessibilityBridge = builder.mAccessibilityBridge;
        console = builder.mConsole;
        localData = builder.mLocalDataHandler;
        app = new App(builder.mContext);
        device = new Device(builder.mContext);
        automator = new Automator(mAccessibilityBridge, device);
        files = new Files();
        log = new Log(this);
        bot = new Bot(builder.mContext, this);
        excel = new Excel(builder.mContext, this);
        mail = new Mail(builder.mContext, this);
        mysql = new Mysql(builder.mContext, this);
        msSqlServer = new MsSqlServer(builder.mContext, this);
        secure = new Secure(builder.mContext, this);
        smb = new Smb(this);
        image = new Image(builder.mContext, mAccessibilityBridge, this);
        if (Recorder.screenRecordService == null) {
            Recorder.screenRecordService = new ScreenRecordService();
        }
        recorder = new Recorder(builder.mContext, this);
        bridges = new ScriptBridges();
    }

    public void setTag(String key, Object value) {
        mTags.put(key, value);
    }

    public Object getTag(String key) {
        return mTags.get(key);
    }

    /**
     * Only requests the stop: the running script stops at its next line. Safe to call again, and
     * from any thread.
     */
    public void exit() {
        mExited = true;
    }

    public boolean isExited() {
        return mExited;
    }

    /**
     * Clears an earlier stop request before the next script starts.
     */
    public void resetExited() {
        mExited = false;
    }

    public AccessibilityBridge getAccessibilityBridge() {
        return mAccessibilityBridge;
    }

    public String getCurrentPackage() {
        return mAccessibilityBridge.getCurrentPackage();
    }

    public String getCurrentActivityName() {
        return mAccessibilityBridge.getCurrentActivity();
    }

    public UiSelector selector() {
        return new UiSelector(mAccessibilityBridge);
    }

    /**
     * One search per selector, in order, without waiting: {index, first match} of the first
     * selector that matches, or null when none does.
     */
    public Object[] findOneOfQuickly(UiSelector[] selectors) {
        for (int i = 0; i < selectors.length; i++) {
            UiObjectCollection found = selectors[i].find();
            if (!found.isEmpty()) {
                return new Object[]{i, found.get(0)};
            }
        }
        return null;
    }

    public static class Builder {
        private Context mContext;
        private Console mConsole;
        private AccessibilityBridge mAccessibilityBridge;
        private LocalDataHandler mLocalDataHandler;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setConsole(Console console) {
            mConsole = console;
            return this;
        }

        public Builder setAccessibilityBridge(AccessibilityBridge accessibilityBridge) {
            mAccessibilityBridge = accessibilityBridge;
            return this;
        }

        public Builder setLocalDataHandler(LocalDataHandler localDataHandler) {
            mLocalDataHandler = localDataHandler;
            return this;
        }

        public ScriptRuntime build() {
            return new ScriptRuntime(this);
        }
    }
}
