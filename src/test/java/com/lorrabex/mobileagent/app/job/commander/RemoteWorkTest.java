/*
 * Plays the operator side against the server that StandIn starts. queue posts work to it, received
 * fetches what it has got back, and reported polls that until enough status reports and final
 * engine logs have arrived, rendering them as lines. Each test logs in with API type "0" or "1"
 * and turns dev mode on, after which the app takes the queued work. tearDown closes dev mode and
 * logs out before stopping the server.
 */
package com.lorrabex.mobileagent.app.job.commander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrabex.mobileagent.StandIn;
import com.lorrabex.mobileagent.app.job.commander.report.EngineLogManager;
import com.lorrabex.mobileagent.app.job.commander.report.WorkReportThread;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;
import com.lorrabex.mobileagent.start.Js;

import org.junit.After;
import org.junit.Before;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StandInServer;

/**
 * J8 remote work: logged in and in dev mode, the app takes the work queued at the commander
 * stand-in, downloads its package, runs it and reports its status and engine logs, in both API
 * types.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteWorkTest {
    private StandInServer server;
    /**
     * Base URL of the server; paths are appended to it directly.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        // every job writes its log into the store, which needs ObjectBox's native library
        Assume.assumeNotNull(ObjectBox.get());
        Front.boot();
        server = StandIn.start();
        url = StandIn.url(server);
        // All three grants are given up front, so no queued work fails for lack of a permission.
        Grant.grant("storage");
        Grant.grant("overlay");
        Grant.grant("accessibility");
        FloatyWindowManger.showCircularMenu();
        // engine logs an earlier test's works left unsent belong to that test's stand-in
        while (EngineLogManager.isNotEmpty()) EngineLogManager.take();
    }

    @After
    public void tearDown() {
        if (server == null) return;
        // Dev mode is closed and the user logged out before the server is stopped.
        WorkReportThread.closeDevelopMode();
        Js.call("LoginModule.onLogout");
        StandIn.stop(server);
    }

    /** Queues work at the stand-in, as its operator does. */
    private void queue(String work) throws Exception {
        // The work JSON is posted raw as the request body, and anything but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url + "stand-in/commander/work").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(work.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private JsonObject received() throws Exception {
        // The reply is one JSON object holding a "reports" array and a "logs" array.
        try (InputStreamReader in = new InputStreamReader(new URL(url + "stand-in/commander/reports").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Starts the app's service and logs in with the API type, as JS does. */
    private void login(String type) {
        // The quoted URL is passed twice in the initBaseUrl call, with the API type between.
        String q = "\"" + url + "\"";
        Js.call("LoginModule.initBaseUrl " + q + " \"" + type + "\" " + q);
        Js.call("LoginModule.onPrivacyAgree");
        Js.call("LoginModule.onLogin \"token-enterprise\"");
    }

    /** Logs in with the API type and turns dev mode on, as JS does; then what the stand-in received. */
    private String run(String type, int reports, int lastLogs) throws Exception {
        login(type);
        Js.call("SettingsModule.setDevModeEnabled true");
        return reported(reports, lastLogs);
    }

    /**
     * Waits until the stand-in has received the status reports and the last engine logs of the
     * works. Returns one line per report (work, status, reason) and per engine log (work, message).
     */
    private String reported(int reports, int lastLogs) throws Exception {
        // 90 second deadline; each pass rebuilds sb from everything received so far, so sb always
        // holds a full snapshot.
        long end = System.currentTimeMillis() + 90000;
        StringBuilder sb;
        while (true) {
            JsonObject received = received();
            sb = new StringBuilder();
            for (JsonElement e : received.getAsJsonArray("reports")) {
                JsonObject report = e.getAsJsonObject();
                // A report has jobId or workUuid. jobId is appended as JSON, so 1001 prints bare,
                // while workUuid is read as a string and prints without quotes. reason also prints
                // as JSON, so it shows as null or quoted, e.g. "1001 1 null".
                sb.append(report.has("jobId") ? report.get("jobId") : report.get("workUuid").getAsString())
                        .append(' ').append(report.get("workStatus")).append(' ').append(report.get("reason")).append('\n');
            }
            int last = 0;
            for (JsonElement e : received.getAsJsonArray("logs")) {
                JsonObject log = e.getAsJsonObject();
                // Logs follow the same rule, with workId or workUuid.
                sb.append(log.has("workId") ? log.get("workId") : log.get("workUuid").getAsString())
                        .append(' ').append(log.get("message").getAsString()).append(log.get("isLast").getAsBoolean() ? " (last)\n" : "\n");
                // Only logs marked isLast are counted, one for each work that finished.
                if (log.get("isLast").getAsBoolean()) last++;
            }
            // Both thresholds must be met, so a status report that arrives before its final log
            // does not end the wait early.
            if (received.getAsJsonArray("reports").size() >= reports && last >= lastLogs) break;
            // On timeout the failure message carries everything received so far.
            assertTrue("timed out: " + sb, System.currentTimeMillis() < end);
            // Lets 200 ms pass between polls.
            Android.pass(200);
        }
        return sb.toString();
    }

    @Test
    public void originWorkIsTakenRunAndReported() throws Exception {
        // The first work carries a main.js package, the second is marked to be stopped, and the
        // third names script none.py.
        queue("{\"script\":\"fail.py\",\"package\":\"main.js\",\"jobName\":\"fail_1.0.0\",\"processName\":\"fail\"}");
        queue("{\"script\":\"wait.py\",\"jobName\":\"wait_1.0.0\",\"processName\":\"wait\",\"stop\":true}");
        queue("{\"script\":\"none.py\",\"jobName\":\"none_1.0.0\",\"processName\":\"none\"}");
        // run waits for seven reports and three final logs, which are the counts in the expected
        // text.
        assertEquals("1001 1 null\n1001 2 null\n"
                + "1002 1 null\n1002 3 \"6000000001\"\n"
                + "1003 1 null\n1003 5 \"6000000002\"\n"
                + "1004 3 \"6000000004\"\n"
                + "2001 运行环境准备\n2001 流程开始\n2001 流程运行成功\n2001 环境清理完成 (last)\n"
                + "2002 运行环境准备\n2002 流程开始\n"
                + "2002 流程运行失败6000000001:com.lorrabex.mobileagent.engine.runtime.exception.ScriptException: ValueError: no such order\n"
                + "2002 环境清理完成 (last)\n"
                + "2003 运行环境准备\n2003 流程开始\n2003 用户手动停止\n2003 环境清理完成 (last)\n", run("0", 7, 3));
    }

    @Test
    public void portalWorkIsTakenRunAndReported() throws Exception {
        // Type "1" reports are keyed by workUuid, so the expected lines use work-1 and work-2.
        queue("{\"script\":\"wait.py\",\"jobName\":\"wait_1.0.0\",\"processName\":\"wait\",\"stop\":true}");
        assertEquals("work-1 1 null\nwork-1 2 null\nwork-2 1 null\nwork-2 5 \"6000000002\"\n"
                + "work-1 运行环境准备\nwork-1 流程开始\nwork-1 流程运行成功\nwork-1 环境清理完成 (last)\n"
                + "work-2 运行环境准备\nwork-2 流程开始\nwork-2 用户手动停止\nwork-2 环境清理完成 (last)\n", run("1", 4, 2));
        // the job log keeps the work's job and process names
        assertTrue(Js.call("JobLogModule.getAllJobLogPage 1 10").contains("\"jobName\":\"问候_1.0.0\",\"processName\":\"hello\""));
    }

    @Test
    public void pausedCommanderTakesNoWorkUntilResumed() throws Exception {
        login("0");
        // Waits until CommandManager.remoteControl is true after login, so the pause is applied to
        // a running commander.
        StandIn.until(CommandManager::remoteControl);
        Js.call("SettingsModule.stopCommanderThread true");
        // With the commander paused, turning dev mode on must take no work, so no reports have
        // arrived afterwards.
        Js.call("SettingsModule.setDevModeEnabled true", 5000);
        assertEquals(0, received().getAsJsonArray("reports").size());
        Js.call("SettingsModule.stopCommanderThread false");
        // After resuming, the first work runs and its two status reports and final log arrive.
        assertTrue(reported(2, 1).startsWith("1001 1 null\n1001 2 null\n"));
    }
}
