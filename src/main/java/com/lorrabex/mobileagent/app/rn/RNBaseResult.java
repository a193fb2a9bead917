/*
 * Builds the uniform result map handed back to React Native through a Promise. Every public helper
 * funnels into `createResult`, which sets a numeric `code` and a `msg`, then adds whichever single
 * payload key the chosen overload supplies. Failures are resolved rather than rejected, so the
 * JavaScript side tells outcomes apart by `code`: 0 means success and 1 means error.
 */
package com.lorrabex.mobileagent.app.rn;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class RNBaseResult {

    private static final String SUCCESS_MSG = "success";
    private static final String ERROR_MSG = "error";
    private static final int SUCCESS = 0;
    private static final int ERROR = 1;

    enum DataType {
        dataStr,
        dataObj,
        dataBool,
    }

    /**
     * Only non-null payload arguments become keys. For example, `success(p, null, true)` yields
     * {code: 0, msg: "success", dataBool: true} with no `dataStr`, `dataObj` or `dataArray` keys.
     */
    private static ReadableMap createResult(int code, String msg, String dataStr, ReadableMap dataObj, Boolean dataBool, ReadableArray dataArray) {
        WritableNativeMap result = new WritableNativeMap();
        result.putInt("code", code);
        // A null message is replaced by a default chosen from the code, so `msg` is always present
        // in the map.
        if (msg == null) {
            msg = code == SUCCESS ? SUCCESS_MSG : ERROR_MSG;
        }
        result.putString("msg", msg);
        if (dataObj != null) {
            result.putMap("dataObj", dataObj);
        }
        if (dataStr != null) {
            result.putString("dataStr", dataStr);
        }
        if (dataBool != null) {
            result.putBoolean("dataBool", dataBool);
        }
        if (dataArray != null) {
            result.putArray("dataArray", dataArray);
        }
        return result;
    }

    public static void success(Promise promise, String msg) {
        ReadableMap res = createResult(SUCCESS, msg, null, null, null, null);
        promise.resolve(res);
    }

    public static void success(Promise promise, String msg, Boolean successResult) {
        ReadableMap res = createResult(SUCCESS, msg, null, null, successResult, null);
        promise.resolve(res);
    }

    public static void success(Promise promise, String msg, ReadableArray dataArray) {
        ReadableMap res = createResult(SUCCESS, msg, null, null, null, dataArray);
        promise.resolve(res);
    }

    public static void success(Promise promise, String msg, String dataStr) {
        ReadableMap res = createResult(SUCCESS, msg, dataStr, null, null, null);
        promise.resolve(res);
    }

    public static void success(Promise promise, String msg, ReadableMap dataObj) {
        ReadableMap res = createResult(SUCCESS, msg, null, dataObj, null, null);
        promise.resolve(res);
    }

    public static void success(Promise promise, String msg, String dataStr, ReadableMap dataObj) {
        ReadableMap res = createResult(SUCCESS, msg, dataStr, dataObj, null, null);
        promise.resolve(res);
    }

    /**
     * This uses `resolve`, not `reject`, so a JavaScript `await` does not throw here. The caller
     * must read `code`, which is 1, to detect the error.
     */
    public static void error(Promise promise, String msg) {
        ReadableMap res = createResult(ERROR, msg, null, null, null, null);
        promise.resolve(res);
    }

}
