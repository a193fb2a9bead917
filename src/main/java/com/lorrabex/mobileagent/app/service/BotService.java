package com.lorrabex.mobileagent.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorrabex.log.ZLog;

/**
 * The app's long-running service: LoginModule.onPrivacyAgree starts it, CommandManager stops it when
 * the login gives no user. The job thread, the commander's work thread and the web socket join it
 * with their parts; the phone's HTTP server is reached through the static calls below.
 */
public class BotService extends Service {

    private static volatile BotService sInstance;
    private static volatile HttpServer httpServer;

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
        return server != null && server.isAlive();
    }

    public static synchronized void startHttpServer() {
        if (getHttpServerAlive()) return;
        try {
            HttpServer server = new HttpServer();
            server.start();
            httpServer = server;
        } catch (Exception e) {
            ZLog.e("HttpServer start failed", e);
        }
    }

    public static synchronized void stopHttpServer() {
        if (httpServer != null) {
            httpServer.stop();
            httpServer = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZLog.d("BotService.onCreate");
        sInstance = this;
    }

    @Override
    public void onDestroy() {
        ZLog.d("BotService.onDestroy");
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
