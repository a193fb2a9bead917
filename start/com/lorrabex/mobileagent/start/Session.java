/*
 * Runs the app as one JUnit test under Robolectric with native graphics. It installs Audio, boots
 * Front, starts MainActivity, takes the React Native instance manager, and then reads standard
 * input until it ends. Blank lines and lines starting with # are skipped. Every other line is
 * echoed after "> " and then either handed to command() when it starts with ":", or passed to
 * bridge.call, whose result goes to Android.until. Most commands end with Android.pass and a fixed
 * count of 100, 200 or 500.
 */
package com.lorrabex.mobileagent.start;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.lorrabex.mobileagent.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app under Robolectric: the application and main activity start as on a phone, then each line
 * of standard input is a call from the JS UI (`Module.method [json args]`) or a command
 * (`:wait MS`, see the README).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class Session {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Audio.install();
        Front.boot();
        // setup() runs the activity through create, start, postCreate, resume and visible, so its
        // window exists before input is read.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The cast fails the test if the application is not a ReactApplication.
        ReactInstanceManager bridge = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        Android.pass(100);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // readLine gives null at the end of input, which ends the test and so the run.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.startsWith(":")) {
                // Splits once only: ":tap 540 960" gives ["tap", "540 960"], and ":views" gives
                // ["views"].
                command(line.substring(1).split("\\s+", 2));
            } else {
                Android.until(bridge.call(line));
            }
        }
    }

    private void command(String[] words) {
        switch (words[0]) {
            case "wait":
                // A non-numeric count makes parseLong throw, which ends the session as a test
                // failure.
                Android.pass(Long.parseLong(words[1]));
                break;
            case "grant":
                Grant.grant(words.length > 1 ? words[1] : "");
                Android.pass(100);
                break;
            case "say":
                if (!Audio.say(words.length > 1 ? words[1] : "")) System.out.println("error: no microphone is on");
                Android.pass(100);
                break;
            case "views":
                Screen.views();
                break;
            case "click":
                if (!Screen.click(words.length > 1 ? words[1] : "")) System.out.println("error: no view " + words[1]);
                Android.pass(500);
                break;
            case "tap":
                // Needs two integers after :tap, as in ":tap 540 960"; a point outside every
                // window prints an error instead.
                String[] point = words[1].split("\\s+");
                if (!Screen.tap(Integer.parseInt(point[0]), Integer.parseInt(point[1]))) System.out.println("error: no window at " + words[1]);
                Android.pass(500);
                break;
            case "back":
                Screen.back();
                Android.pass(200);
                break;
            case "screen":
                try {
                    // With no file name given, it writes screen.png in the working directory.
                    Screen.screen(words.length > 1 ? words[1] : "screen.png");
                } catch (java.io.IOException e) {
                    System.out.println("error: " + e);
                }
                break;
            default:
                System.out.println("error: unknown command :" + words[0]);
        }
    }
}
