package com.lorrabex.mobileagent.app;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.log.ZLogConfig;
import com.lorrabex.log.ZLogManager;
import com.lorrabex.log.printer.ZConsolePrinter;
import com.lorrabex.log.printer.ZFilePrinter;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.emptyList();
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalAppContext.set(this);
        String logs = new File(getFilesDir(), "logs").getPath();
        ZLogManager.init(new ZLogConfig() {
        }, new ZConsolePrinter(), ZFilePrinter.init(logs + "/system", logs + "/ping", logs + "/socket",
                ZFilePrinter.DEFAULT_RETENTION_TIME_180DAY, ZFilePrinter.DEFAULT_MAX_FILE_SIZE_1MB));
    }
}
