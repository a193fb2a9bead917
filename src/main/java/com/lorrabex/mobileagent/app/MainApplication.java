/*
 * Starts the process. It gives the React Native host the app's single RNPackages package and, in
 * onCreate, sets up global state in a fixed order.
 */
package com.lorrabex.mobileagent.app;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLog;
import com.lorrabex.log.ZLogConfig;
import com.lorrabex.log.ZLogManager;
import com.lorrabex.log.printer.ZConsolePrinter;
import com.lorrabex.log.printer.ZFilePrinter;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.app.handler.LoginHandler;
import com.lorrabex.mobileagent.app.rn.RNPackages;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.engine.RpaEngine;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new RNPackages());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because Pref and other helpers reach the Context through
        // GlobalAppContext and are used further down.
        GlobalAppContext.set(this);
        String logs = new File(getFilesDir(), "logs").getPath();
        // Logs go under files/logs in three separate subfolders, system, ping and socket, using
        // the printer's default retention time and maximum file size.
        ZLogManager.init(new ZLogConfig() {
        }, new ZConsolePrinter(), ZFilePrinter.init(logs + "/system", logs + "/ping", logs + "/socket",
                ZFilePrinter.DEFAULT_RETENTION_TIME_180DAY, ZFilePrinter.DEFAULT_MAX_FILE_SIZE_1MB));
        // Catches Throwable, not only Exception, so a native library load error also leaves the
        // app running without a store.
        try {
            ObjectBox.init(this);
        } catch (Throwable e) {
            // ObjectBox has no native library for this machine (Arm Linux): the app runs without a store.
            ZLog.e("ObjectBox", e);
        }
        RpaEngine.initInstance(this, getPackageName());
        // The backend addresses that LoginModule.initBaseUrl kept, as the commander client reads them.
        if (Pref.getUrlBase() != null && Pref.getCustomerUrlBase() != null) {
            // Both addresses must be present; the api type may still be null and is passed on as
            // it is.
            LoginHandler.initBaseUrl(Pref.getUrlBase(), Pref.getApiType(), Pref.getCustomerUrlBase());
        }
    }
}
