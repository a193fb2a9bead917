// Stand-in for com.stardust:enhancedfloaty (not on Maven Central): the service that hosts floaty windows.
// As in the library, a window is created when the service exists; where the host has not created the started
// service (Robolectric records startService only), addWindow creates it on the running application, as Android would.
package com.stardust.enhancedfloaty;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import java.util.concurrent.CopyOnWriteArraySet;

public class FloatyService extends Service {
    private static final CopyOnWriteArraySet<FloatyWindow> windows = new CopyOnWriteArraySet<>();
    private static FloatyService instance;

    private WindowManager mWindowManager;

    public static void addWindow(FloatyWindow window) {
        if (!windows.add(window)) {
            return;
        }
        if (instance == null || instance.getApplication() != ActivityThread.currentApplication()) {
            startOnApplication();
            return;
        }
        create(window, instance);
    }

    public static void removeWindow(FloatyWindow window) {
        windows.remove(window);
    }

    private static void create(FloatyWindow window, FloatyService service) {
        try {
            window.onCreate(service, service.mWindowManager);
        } catch (RuntimeException e) {
            // not kept: a window that failed can be added again
            windows.remove(window);
            throw e;
        }
    }

    private static void startOnApplication() {
        Application application = ActivityThread.currentApplication();
        FloatyService service = new FloatyService();
        service.attach(application, ActivityThread.currentActivityThread(), FloatyService.class.getName(), null, application, null);
        service.onCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance != null && instance.getApplication() == getApplication()) {
            return;
        }
        // windows of an application that is gone stay gone (a host that restarts the app in one process)
        windows.removeIf(window -> !window.isHostedBy(getApplication()));
        instance = this;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        for (FloatyWindow window : windows) {
            create(window, this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != this) {
            return;
        }
        instance = null;
        for (FloatyWindow window : windows) {
            window.onServiceDestroy(this);
        }
    }
}
