// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: it builds the
// packages' modules once and plays the JS engine's part as a line bridge. A line "Module.method [json args...]"
// calls that @ReactMethod on the "native modules" thread; each resolved promise is printed as
// "Module.method -> <json>", each event emitted to JS as "event <name> <json>", each failure as "error: ...".
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Json;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final ExecutorService nativeModulesThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "native modules");
        thread.setDaemon(true);
        return thread;
    });
    private volatile PrintStream out = System.out;

    public ReactInstanceManager(Context context, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    /** The activity that shows the React root (what getCurrentActivity() returns to modules). */
    public void onHostResume(Activity activity) {
        reactContext.setCurrentActivity(activity);
    }

    /** Where promise results, events and errors are printed (System.out by default). */
    public void setOut(PrintStream out) {
        this.out = out;
        reactContext.setOut(out);
    }

    /** Runs one line from JS; the future is done when the method has returned (a promise may resolve later). */
    public Future<?> call(String line) {
        return nativeModulesThread.submit(() -> run(line.trim()));
    }

    private void run(String line) {
        String[] parts = line.split("\\s+", 2);
        String target = parts[0];
        int dot = target.lastIndexOf('.');
        NativeModule module = dot < 0 ? null : modules.get(target.substring(0, dot));
        if (module == null) {
            out.println("error: unknown module in " + target);
            return;
        }
        Method method = null;
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(target.substring(dot + 1)) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
            }
        }
        if (method == null) {
            out.println("error: unknown method " + target);
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
        Object[] args = new Object[types.length];
        try {
            List<Object> values = Json.readAll(parts.length > 1 ? parts[1] : "");
            int count = types.length - (takesPromise ? 1 : 0);
            if (values.size() != count) {
                throw new IllegalArgumentException(count + " argument(s) expected, " + values.size() + " given");
            }
            for (int i = 0; i < count; i++) {
                args[i] = convert(values.get(i), types[i]);
            }
        } catch (Exception e) {
            out.println("error: bad args for " + target + ": " + e.getMessage());
            return;
        }
        if (takesPromise) {
            args[types.length - 1] = (Promise) value -> out.println(target + " -> " + Json.write(value));
        }
        try {
            method.invoke(module, args);
        } catch (InvocationTargetException e) {
            out.println("error: " + target + " threw " + e.getCause());
            e.getCause().printStackTrace();
        } catch (ReflectiveOperationException e) {
            out.println("error: " + target + ": " + e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null for " + type);
            }
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        return (type == boolean.class ? Boolean.class : type).cast(value);
    }
}
