/*
 * Packages a WebSocket connection status code and message into a React Native map under the keys
 * status and msg. The factory methods fix the code, and the connected factory always uses the
 * message Connected.
 */
package com.lorrabex.mobileagent.app.event;

import com.facebook.react.bridge.WritableNativeMap;

/**
 * WebSocket连接状态改变事件
 */
public class RNWebSocketStatusEvent {

    /**
     * 连接成功
     */
    public static final int STATUS_CONNECTED = 0;

    /**
     * 连接错误
     */
    public static final int STATUS_ERROR = 1;

    /**
     * 连接已断开
     */
    public static final int STATUS_DISCONNECTED = 2;

    /**
     * 数据Map
     */
    private final WritableNativeMap dataMap = new WritableNativeMap();

    public static RNWebSocketStatusEvent statusConnected() {
        return new RNWebSocketStatusEvent(STATUS_CONNECTED, "Connected");
    }

    public static RNWebSocketStatusEvent statusError(String msg) {
        return new RNWebSocketStatusEvent(STATUS_ERROR, msg);
    }

    public static RNWebSocketStatusEvent statusDisconnected(String msg) {
        return new RNWebSocketStatusEvent(STATUS_DISCONNECTED, msg);
    }

    /**
     * status is unboxed for putInt, so a null status throws NullPointerException. The map is
     * filled only here and afterwards is reachable only through getDataMap.
     */
    public RNWebSocketStatusEvent(Integer status, String msg) {
        dataMap.putInt("status", status);
        dataMap.putString("msg", msg);
    }

    public WritableNativeMap getDataMap() {
        return dataMap;
    }
}
