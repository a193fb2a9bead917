/*
 * Wraps one WebSocket server message as a JSON string, stored as given and replaceable through
 * setDataJson.
 */
package com.lorrabex.mobileagent.app.event;

/**
 * 接收到WebSocket服务器消息事件
 */
public class RNWebSocketEvent {

    /**
     * 数据JSON
     */
    private String dataJson;

    public RNWebSocketEvent(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
