/*
 * Calls SettingsModule directly with a ReactApplicationContext whose JS events are printed into a
 * byte stream, and reads the dataBool of each promise answer. Grant.grant turns a permission on
 * between calls, so each status is checked before and after its grant. The steps depend on their
 * order, because every grant changes what the later status calls answer.
 */
package com.lorrabex.mobileagent.app.rn.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;

/** J3: permission and service status, requests by error code, and the user's grants. */
@RunWith(RobolectricTestRunner.class)
public class SettingsModuleTest {
    /**
     * One slot the promise lambda writes into, since a lambda cannot assign a local variable.
     */
    private final Object[] answer = new Object[1];

    /** The promise's dataBool. */
    private Object call(Consumer<Promise> method) {
        // pass(50) lets posted work run before the answer is read; the cast needs the answer to be
        // a ReadableMap, so a call that never answers fails here.
        method.accept(value -> answer[0] = value);
        Android.pass(50);
        return ((ReadableMap) answer[0]).toHashMap().get("dataBool");
    }

    @Test
    public void permissionsAndServices() {
        Front.boot();
        Robolectric.buildActivity(Activity.class).setup();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream events = new ByteArrayOutputStream();
        // Events sent to JS are printed into this stream, which the storage step below searches.
        context.setOut(new PrintStream(events, true));
        SettingsModule module = new SettingsModule(context);

        assertEquals(false, call(module::getAccessibilityServiceStatus));
        // answers the state it found and opens the accessibility settings
        assertEquals(false, call(p -> module.requestPermission(ErrorType.ACCESSIBILITY_SERVICE_NOT_PERMITTED.code(), p)));
        assertEquals("com.android.settings", Front.front());
        Grant.grant("accessibility");
        assertEquals(true, call(module::getAccessibilityServiceStatus));
        // Turning the service off answers the new state, false, and the status then agrees.
        assertEquals(false, call(p -> module.setAccessibilityService(false, p)));
        assertEquals(false, call(module::getAccessibilityServiceStatus));

        // answered at once; the user's answer follows as an event
        assertEquals(true, call(p -> module.requestPermission(ErrorType.READ_STORAGE_PERMISSION_NOT_PERMITTED.code(), p)));
        // The request alone grants nothing; the status stays false until Grant.grant.
        assertEquals(false, call(module::getReadStoragePermissionStatus));
        Grant.grant("storage");
        assertTrue(events.toString(), events.toString().contains("event onReadStoragePermissionResult true"));
        assertEquals(true, call(module::getReadStoragePermissionStatus));
        // An error code with no matching request answers false.
        assertEquals(false, call(p -> module.requestPermission(42, p)));

        assertEquals(false, call(module::getSystemNotificationStatus));
        Grant.grant("notification");
        assertEquals(true, call(module::getSystemNotificationStatus));
        assertEquals(false, call(module::getFloatingWindowPermissionStatus));
        Grant.grant("overlay");
        assertEquals(true, call(module::getFloatingWindowPermissionStatus));
    }
}
