/*
 * Test helpers that run StandInServer on a loopback port the system picks, and drive the React
 * Native modules the way the JS side does. One lazily started shared server serves most tests;
 * tests that need their own create one with start and end it with stop. Module methods take a
 * Promise, and call and answer pass one built from result::set, then poll until a value is stored.
 * The login helpers clear any earlier user first, then wait for the new one.
 */
package com.lorrabex.mobileagent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.app.rn.api.LoginModule;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;
import com.lorrabex.mobileagent.start.Android;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.facebook.react.bridge.Promise;

import server.StandInServer;

import static org.junit.Assert.assertTrue;

/** The stand-in server on a free loopback port, and calls into the RN modules as the JS UI makes them. */
public final class StandIn {

    /**
     * Shared server, created by the first url() call and reused by every later one.
     */
    private static StandInServer server;

    private StandIn() {
    }

    /** Base URL of the stand-in server, started on first use. */
    public static synchronized String url() throws IOException {
        // The method is synchronized, so concurrent first calls still start only one server.
        if (server == null) {
            server = start();
        }
        return url(server);
    }

    public static ReactApplicationContext context() {
        return new ReactApplicationContext(RuntimeEnvironment.getApplication());
    }

    /** A stand-in server of one test's own, on a free loopback port. */
    public static StandInServer start() throws IOException {
        // Port 0 lets the system choose a free port; data files come from stubs/server-data under
        // the basedir system property, or under the working directory when that property is unset.
        StandInServer own = new StandInServer(0, new File(System.getProperty("basedir", "."), "stubs/server-data"));
        own.start();
        return own;
    }

    /** Ends what a test against its own stand-in started: the floating menu, BotService, then the server. */
    public static void stop(StandInServer server) {
        FloatyWindowManger.hideCircularMenu();
        BotService.stop(RuntimeEnvironment.getApplication());
        Android.pass(50);
        server.stop();
    }

    public static String url(StandInServer server) {
        // getListeningPort gives the real port chosen for port 0; the trailing slash lets paths be
        // appended directly.
        return "http://127.0.0.1:" + server.getListeningPort() + "/";
    }

    /** Calls a module method and answers what it resolved, as plain maps and lists. */
    public static Map<String, Object> call(Consumer<Promise> method) {
        return answer(method).toHashMap();
    }

    /** Calls a module method and answers what it resolved, as JS gets it. */
    public static ReadableMap answer(Consumer<Promise> method) {
        // Holds whatever the module hands to the Promise; until() polls it from this thread.
        AtomicReference<Object> result = new AtomicReference<>();
        method.accept(result::set);
        // A value resolved as null is indistinguishable from no answer and ends in the 60 s
        // timeout.
        until(() -> result.get() != null);
        // The cast requires the resolved value to be a ReadableMap; anything else throws
        // ClassCastException.
        return (ReadableMap) result.get();
    }

    public static void until(BooleanSupplier done) {
        // Deadline of 60000 ms from now; the assertion fails the test once it has passed.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each failed check is followed by a 20 ms Android.pass, so the condition is re-read
            // about every 20 ms.
            Android.pass(20);
        }
    }

    /** Logs in at the stand-in as JS does: base URL of the API type, then the token. */
    public static void login(String type, String token) throws IOException {
        login(context(), url(), type, token);
    }

    /** Logs in from no user: a user an earlier test left would end the wait for this login's user too soon. */
    public static void login(ReactApplicationContext context, String url, String type, String token) {
        CommandManager.logOut();
        LoginModule login = new LoginModule(context);
        // Both address arguments get the same URL, so every backend call reaches this server;
        // call() waits for it to resolve before onLogin runs.
        call(p -> login.initBaseUrl(url, type, url, p));
        // call() returns when onLogin resolves, but the user can appear later, which is why
        // loginPersonal and loginKnown wait on currentUser().
        call(p -> login.onLogin(token, p));
    }

    /** Logs in at a test's own stand-in with the personal token and waits for its user. */
    public static void loginPersonal(ReactApplicationContext context, String url) {
        login(context, url, "0", "token-personal");
        until(() -> CommandManager.currentUser() != null);
    }

    /** Logs in with a token the stand-in knows and waits for its user. */
    public static void loginKnown() throws IOException {
        login("0", "token-enterprise");
        until(() -> CommandManager.currentUser() != null);
    }
}
