/*
 * Lets JavaScript write to the app's ZLog logger at several levels and to its separate ping and
 * socket channels, and reports where the file printer keeps each log file. Each logging method
 * forwards the message and then resolves the promise with no data, so callers can await it.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.log.ZLog;
import com.lorrabex.log.printer.ZFilePrinter;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

public class LogModule extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "LogModule";
    }

    public LogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Every level method follows this pattern: log first, then report success. There is no error
     * branch, so the promise is settled on each call unless ZLog itself throws.
     */
    @ReactMethod
    public void i(String message, Promise promise) {
        ZLog.i(message);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void d(String message, Promise promise) {
        ZLog.d(message);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void e(String message, Promise promise) {
        ZLog.e(message);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void w(String message, Promise promise) {
        ZLog.w(message);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void v(String message, Promise promise) {
        ZLog.v(message);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void ping(String message, Promise promise) {
        ZLog.ping(message);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void socketLog(String message, Promise promise) {
        ZLog.socket(message);
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void getLogFilePath(Promise promise) {
        // getInstance can return null here. Without a printer there are no paths to report, so the
        // call rejects instead of returning empty values.
        ZFilePrinter filePrinter = ZFilePrinter.getInstance();
        if (filePrinter == null) {
            RNBaseResult.error(promise, "没有找到完成初始化的打印器，无法获取日志文件存储位置");
            return;
        }

        // The result map uses the keys system, ping and socket for the general, ping and socket
        // log paths.
        WritableNativeMap params = new WritableNativeMap();
        params.putString("system", filePrinter.getLogPath());
        params.putString("ping", filePrinter.getPingLogPath());
        params.putString("socket", filePrinter.getSocketLogPath());

        RNBaseResult.success(promise, null, params);
    }
}
