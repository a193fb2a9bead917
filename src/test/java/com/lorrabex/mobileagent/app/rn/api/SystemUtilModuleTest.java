/*
 * Drives SystemUtilModule's current-app, jump and back calls and turns each promise answer into
 * one string for exact comparison. A fresh RpaEngine and the main activity's task id are set
 * before the module is made, and accessibility is granted part way through, so the first call
 * shows the refusal path and the rest the working one.
 */
package com.lorrabex.mobileagent.app.rn.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.lorrabex.mobileagent.app.handler.SystemUtilHandler;
import com.lorrabex.mobileagent.automator.AutomatorTest;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** J15: which app is in front, opening another one, coming back; through the accessibility service. */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilModuleTest {
    /**
     * One slot the promise lambda writes into, since a lambda cannot assign a local variable.
     */
    private final Object[] answer = new Object[1];

    /** The promise's answer as "code msg" or "code currentPackage currentAppName". */
    private String call(java.util.function.Consumer<com.facebook.react.bridge.Promise> method) {
        method.accept(value -> answer[0] = value);
        Android.pass(50);
        Map<String, Object> result = ((ReadableMap) answer[0]).toHashMap();
        Map<?, ?> app = (Map<?, ?>) result.get("dataObj");
        // An answer of code 1 with msg m becomes "1 m"; one of code 0 with a dataObj becomes "0
        // package name", for example "0 com.lorrabex.mobileagent Mobile Agent".
        return result.get("code") + " " + (app == null ? result.get("msg") : app.get("currentPackage") + " " + app.get("currentAppName"));
    }

    @Test
    public void currentAppAndJump() {
        Front.boot();
        // Resets the static engine so it belongs to this test's application.
        AutomatorTest.newEngine();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // backToMainActivity uses this task id to bring the activity back.
        SystemUtilHandler.mainActivityTaskId = main.getTaskId();
        SystemUtilModule module = new SystemUtilModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

        // accessibility off: an error, and the accessibility settings come to front
        assertEquals("1 获取当前应用失败", call(module::getCurrentAppName));
        assertEquals("com.android.settings", Front.front());

        Grant.grant("accessibility");
        assertEquals("0 com.lorrabex.mobileagent Mobile Agent",
                call(module::getCurrentAppName));
        // After a jump answers success, the current app is the package jumped to.
        assertEquals("0 success", call(p -> module.jumpToApp("com.tencent.mm", p)));
        assertEquals("0 com.tencent.mm 微信",
                call(module::getCurrentAppName));
        // A package that is not installed answers code 1 with the package name in msg.
        assertEquals("1 应用未安装：no.such.app", call(p -> module.jumpToApp("no.such.app", p)));
        assertEquals("0 success", call(module::backToMainActivity));
        // Going back puts this app in front again.
        assertEquals("com.lorrabex.mobileagent", Front.front());
    }
}
