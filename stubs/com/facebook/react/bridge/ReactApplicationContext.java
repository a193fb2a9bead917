// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: the app context shared by the modules; events emitted to JS are printed as
// "event <name> <json>" lines.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.PrintStream;

public class ReactApplicationContext extends ContextWrapper {
    private volatile PrintStream out = System.out;
    private volatile Activity currentActivity;
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
            (eventName, data) -> out.println("event " + eventName + " " + Json.write(data));

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /** Only the device event emitter is served. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(emitter);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Set by the host when an activity shows the React root. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** Where emitted events are printed (System.out by default). */
    public void setOut(PrintStream out) {
        this.out = out;
    }
}
