package com.lorrabex.mobileagent.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays Android where Robolectric only records: runs the main looper while time passes and creates
 * the services that the app started, as the system would. Shared by the start and the tests.
 */
public class Android {
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /** Lets the main looper run for about ms milliseconds of real and looper time. */
    public static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the task is done, then once more. */
    public static void until(java.util.concurrent.Future<?> task) {
        while (!task.isDone()) {
            step();
        }
        step();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        startServices();
        Front.step();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) continue;
            ServiceController<? extends Service> controller = services.get(component.getClassName());
            if (controller == null) {
                try {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                    controller = Robolectric.buildService(type, intent).create();
                } catch (ClassNotFoundException e) {
                    continue;
                }
                services.put(component.getClassName(), controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ComponentName component = intent.getComponent();
            ServiceController<? extends Service> controller = component == null ? null : services.remove(component.getClassName());
            if (controller != null) controller.destroy();
        }
    }
}
