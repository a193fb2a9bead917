/*
 * Android service that owns the app's background workers while it lives. On create it starts the
 * job thread, the work report thread and the local HTTP server; on destroy it stops them together
 * with the web socket. A static instance pointer lets other code reach the running service, and it
 * is null before onCreate and after onDestroy. The HTTP server is held statically, and the start
 * and stop calls are synchronized on the class so they can run without the instance. The web
 * socket needs setSocketUrl before startWebSocket and forwards its traffic and connection changes
 * as EventBus events.
 */
package com.lorrabex.mobileagent.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.app.event.RNWebSocketEvent;
import com.lorrabex.mobileagent.app.event.RNWebSocketStatusEvent;
import com.lorrabex.mobileagent.app.job.RpaRunThread;
import com.lorrabex.mobileagent.app.job.commander.report.WorkReportThread;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's long-running service: LoginModule.onPrivacyAgree starts it, CommandManager stops it when
 * the login gives no user. The job thread, the commander's work thread and the web socket join it
 * with their parts; the phone's HTTP server is reached through the static calls below.
 */
public class BotService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy; volatile so callers on other threads see the
     * current value.
     */
    private static volatile BotService sInstance;
    private static volatile HttpServer httpServer;
    private RpaRunThread rpaRunThread;
    private WorkReportThread workReportThread;

    /**
     * Time of the work report thread's last pass; null until it ran once.
     */
    public static volatile Long workReportLiveTime;

    public static BotService getInstance() {
        return sInstance;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, BotService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, BotService.class));
    }

    public static HttpServer getHttpServer() {
        return httpServer;
    }

    public static boolean getHttpServerAlive() {
        HttpServer server = httpServer;
        // The field is read once into a local, so a concurrent stop between the null check and
        // isAlive cannot cause a null dereference.
        return server != null && server.isAlive();
    }

    public static synchronized void startHttpServer() {
        // A live server is kept as is; an absent or dead one is replaced by a new one.
        if (getHttpServerAlive()) return;
        try {
            HttpServer server = new HttpServer();
            server.start();
            // Published only after start succeeds, so a failed start leaves the old value in place
            // and getHttpServerAlive stays false.
            httpServer = server;
        } catch (Exception e) {
            // A start failure is only logged; callers get no error back.
            ZLog.e("HttpServer start failed", e);
        }
    }

    public static synchronized void stopHttpServer() {
        if (httpServer != null) {
            httpServer.stop();
            httpServer = null;
        }
    }

    /**
     * Both fields are volatile because the synchronized methods write them while sendMessage reads
     * them without the lock.
     */
    private volatile String socketUrl;
    private volatile WebSocket webSocket;

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    /**
     * Connects to the socket URL; what the server sends reaches JS through EventBridgeModule
     * (RNWebSocketEvent), and so does each change of the connection (RNWebSocketStatusEvent).
     */
    public synchronized void startWebSocket() {
        // Closing any previous socket first keeps at most one connection open; socketUrl must
        // already be set.
        stopWebSocket();
        webSocket = new OkHttpClient().newWebSocket(new Request.Builder().url(socketUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                EventBus.getDefault().post(RNWebSocketStatusEvent.statusConnected());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                EventBus.getDefault().post(new RNWebSocketEvent(text));
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                EventBus.getDefault().post(RNWebSocketStatusEvent.statusDisconnected(reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // String.valueOf turns a null failure message into the text "null", so the status
                // event always carries a string.
                EventBus.getDefault().post(RNWebSocketStatusEvent.statusError(String.valueOf(t.getMessage())));
            }
        });
    }

    public synchronized void stopWebSocket() {
        if (webSocket != null) {
            // 1000 is the WebSocket protocol's normal-closure code.
            webSocket.close(1000, "stop");
            webSocket = null;
        }
    }

    /** False when no socket is open or the message cannot be queued. */
    public boolean sendMessage(String message) {
        WebSocket socket = webSocket;
        // Copies the field, so a concurrent stopWebSocket cannot null it between the check and the
        // send.
        return socket != null && socket.send(message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZLog.d("BotService.onCreate");
        sInstance = this;
        // the one consumer of the job queue
        rpaRunThread = new RpaRunThread();
        rpaRunThread.start();
        // the commander's work and reports
        workReportThread = new WorkReportThread();
        workReportThread.start();
        startHttpServer();
    }

    @Override
    public void onDestroy() {
        ZLog.d("BotService.onDestroy");
        // The socket and the HTTP server are shut before the two worker threads are told to stop.
        stopWebSocket();
        stopHttpServer();
        rpaRunThread.stopRunning();
        workReportThread.stopRunning();
        // Cleared last, so getInstance returns null only once the service has torn down its parts.
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound, so binding yields no interface.
        return null;
    }
}
