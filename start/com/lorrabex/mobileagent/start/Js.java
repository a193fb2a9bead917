package com.lorrabex.mobileagent.start;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Calls the running app as its JS UI does, through the modules its ReactNativeHost built, and
 * returns what came back to JS (promise results and events) during the call and the ms after it.
 */
public class Js {
    public static String call(String line) {
        return call(line, 0);
    }

    public static String call(String line, long ms) {
        ReactInstanceManager bridge = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bridge.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Android.until(bridge.call(line));
            Android.pass(ms);
        } finally {
            bridge.setOut(System.out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
