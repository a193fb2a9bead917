/*
 * Relays events posted on the process-wide default EventBus to React Native JavaScript as device
 * events. The constructor registers the instance, so each handler runs for every matching post
 * until unsubscribe removes it. Each handler turns its event into a string or a WritableNativeMap
 * and emits it under an event name equal to the handler's method name. The RPA status handler also
 * has native side effects: it can return the app to the main activity and it forwards chat
 * messages to AgentSessionManager.
 */
package com.lorrabex.mobileagent.app.rn.api;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.agent.AgentSessionManager;
import com.lorrabex.mobileagent.app.agent.dto.AgentMessage;
import com.lorrabex.mobileagent.app.event.FloatyWindowClosedEvent;
import com.lorrabex.mobileagent.app.event.RNRouterEvent;
import com.lorrabex.mobileagent.app.event.RNWebSocketEvent;
import com.lorrabex.mobileagent.app.event.RNWebSocketStatusEvent;
import com.lorrabex.mobileagent.app.event.RpaRunnerStateEvent;
import com.lorrabex.mobileagent.app.event.RpaRunningStatusEvent;
import com.lorrabex.mobileagent.app.event.UserLogoutEvent;
import com.lorrabex.mobileagent.app.handler.SystemUtilHandler;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventBridgeModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext context;
    /**
     * Holds the same default bus the constructor registers on, so unsubscribe unregisters from the
     * bus this instance was registered on.
     */
    private final EventBus eventBus;

    public EventBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;

        this.eventBus = EventBus.getDefault();
        // Registration happens once, at construction; without it none of the @Subscribe methods
        // below would ever be called.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return "EventBridgeModule";
    }

    @ReactMethod
    public void unsubscribe(String type) {
        // This removes every subscription of this module at once, so all six handlers stop
        // emitting to JavaScript after this call.
        eventBus.unregister(this);
    }


    /**
     * MAIN mode runs this on the Android main thread, so backToMainActivity and sessionChat are
     * called from that thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRpaRunningStatusChange(RpaRunningStatusEvent event) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("jobId", event.jobId());
        map.putString("jobType", event.jobType().value());
        map.putString("sessionId", event.sessionId());
        // The state is sent through String.valueOf, so JavaScript receives it as a string, not a
        // number.
        map.putString("state", String.valueOf(event.state()));
        // Only an IDLE state of a chat-session or skill job triggers the jump. For example, a
        // CHAT_SESSION job reaching IDLE goes back to the main activity, while an HTTP_SESSION job
        // reaching IDLE does not.
        if (event.state() == RpaRunnerStateEvent.IDLE && (event.jobType() == RpaItem.JobType.CHAT_SESSION || event.jobType() == RpaItem.JobType.SHOP_SKILL || event.jobType() == RpaItem.JobType.USER_SKILL)) {
            ZLog.d("执行跳转主页面");
            SystemUtilHandler.backToMainActivity();
        }
        AgentMessage message = event.message();
        // msg and role are only put in the map when a message is attached, so JavaScript must
        // treat both keys as optional. Only chat and HTTP sessions pass the message to
        // AgentSessionManager; skill jobs send it to JavaScript alone.
        if (message != null) {
            map.putString("msg", message.message());
            map.putString("role", message.role().value());
            if (event.jobType() == RpaItem.JobType.CHAT_SESSION || event.jobType() == RpaItem.JobType.HTTP_SESSION) {
                AgentSessionManager.sessionChat(message);
            }
        }

        // The emit comes after the side effects above, so the main-activity jump is requested
        // before JavaScript sees the IDLE state.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onRpaRunningStatusChange", map);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogOut(UserLogoutEvent event) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onUserLogOut", "logout");
    }

    /**
     * POSTING mode runs this handler on whichever thread posted the event. The same applies to the
     * other POSTING handlers below.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFloatingWindowClose(FloatyWindowClosedEvent event) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onFloatingWindowClose", "floaty window closed");
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRouterToView(RNRouterEvent event) {
        WritableNativeMap map = new WritableNativeMap();
        // page is sent as the event's integer target, and dataMap is passed through without
        // conversion.
        map.putInt("page", event.getTarget());
        map.putMap("dataMap", event.getDataMap());
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onRouterToView", map);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocketMessage(RNWebSocketEvent event) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onSocketMessage", event.getDataJson());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocketStatus(RNWebSocketStatusEvent event) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onSocketStatus", event.getDataMap());
    }
}
