/*
 * Passes JS calls to the BotService singleton to send messages and to start, stop and configure
 * its WebSocket. Each method resolves its promise with null data on success, and any exception
 * BotService throws is logged and turned into a rejection carrying the exception's message.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.rn.RNBaseResult;
import com.lorrabex.mobileagent.app.service.BotService;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

@SuppressWarnings("unused")
public class AgentSocketModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext mContext;

    public AgentSocketModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return "AgentSocketModule";
    }

    @ReactMethod
    public void sendMessage(String message, Promise promise) {
        try {
            // sendMessage reports failure in two ways: a false return is rejected with a fixed
            // message, and a thrown exception is rejected with that exception's message.
            if (BotService.getInstance().sendMessage(message))
                RNBaseResult.success(promise, null);
            else
                RNBaseResult.error(promise, "发送失败");
        } catch (Exception e) {
            ZLog.e(e);
            RNBaseResult.error(promise, e.getMessage());
        }
    }

    @ReactMethod
    public void startWebSocket(Promise promise) {
        try {
            BotService.getInstance().startWebSocket();
        } catch (Exception e) {
            ZLog.e(e);
            RNBaseResult.error(promise, e.getMessage());
            return;
        }
        // Success is reported only when startWebSocket returns without throwing, because the catch
        // block returns early.
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void stopWebSocket(Promise promise) {
        try {
            BotService.getInstance().stopWebSocket();
        } catch (Exception e) {
            ZLog.e(e);
            RNBaseResult.error(promise, e.getMessage());
            return;
        }
        RNBaseResult.success(promise, null);
    }

    @ReactMethod
    public void setWebSocketUrl(String url, Promise promise) {
        try {
            // The URL is passed to BotService as given, with no check here on its format or null.
            BotService.getInstance().setSocketUrl(url);
        } catch (Exception e) {
            ZLog.e(e);
            RNBaseResult.error(promise, e.getMessage());
            return;
        }
        RNBaseResult.success(promise, null);
    }
}
