/*
 * Drives skill jobs end to end the way JS does. run writes the script where skills are read from
 * and calls executeSkillJob. end waits for the state 2 event among the lines printed to the
 * context's output. log reads back the newest job log through JobLogModule, and reported waits for
 * the first process record collected by AgentBackend. setUp boots the app, logs in, starts
 * BotService and grants storage and overlay but not accessibility, so one test can run without it.
 */
package com.lorrabex.mobileagent.app.job;

import static com.lorrabex.mobileagent.StandIn.call;
import static com.lorrabex.mobileagent.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.mobileagent.StandIn;
import com.lorrabex.mobileagent.app.rn.api.EventBridgeModule;
import com.lorrabex.mobileagent.app.rn.api.JobLogModule;
import com.lorrabex.mobileagent.app.rn.api.JobModule;
import com.lorrabex.mobileagent.app.rn.api.LocalDataModule;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.job.JobManager;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.pio.PFiles;
import com.lorrabex.util.EnvUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import server.AgentBackend;
import server.StandInServer;

/**
 * J7 skill jobs: JobModule.executeSkillJob runs a skill's Python through zbot on the job thread that
 * BotService starts, JS hears the start and the end, and each run is logged (J5) and reported to the
 * agent backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillJobTest {
    /**
     * Started in setUp and stopped in tearDown; it stays null when the ObjectBox assumption skips
     * the test before the server is started.
     */
    private StandInServer server;
    /**
     * Collects every line printed to the context's output, which is where end looks for the job's
     * event lines.
     */
    private final ByteArrayOutputStream js = new ByteArrayOutputStream();
    private JobModule jobs;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // every job writes its log into the store, which needs ObjectBox's native library
        Assume.assumeNotNull(ObjectBox.get());
        app = RuntimeEnvironment.getApplication();
        Front.boot();
        RpaEngine.initInstance(app, app.getPackageName());
        server = StandIn.start();
        String url = StandIn.url(server);
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Autoflush is on, so each event line reaches js as soon as it is printed, which the
        // polling in end relies on.
        context.setOut(new PrintStream(js, true, StandardCharsets.UTF_8));
        // Created for its effect on the context before JobModule; the instance itself is not kept.
        new EventBridgeModule(context);
        jobs = new JobModule(context);
        StandIn.loginPersonal(context, url);
        // The service is started before any job runs, because skill jobs run on the thread it
        // starts.
        BotService.start(app);
        Grant.grant("storage");
        Grant.grant("overlay");
        FloatyWindowManger.showCircularMenu();
        Android.pass(100);
        // The records list is static and shared across tests, so it is cleared here so that
        // reported reads this test's record at index 0.
        AgentBackend.PROCESS_RECORDS.clear();
    }

    @After
    public void tearDown() {
        // Skips cleanup when setUp was cut short before the server existed.
        if (server == null) return;
        StandIn.stop(server);
    }

    /** Places the skill's script where JS downloads skills, then starts it as JS does. */
    private String run(String script, String jobId) {
        // The file name follows functionId "skill" and version "1.0.0" with dots turned into
        // underscores, which is also the name executeSkillJob answers in dataStr.
        PFiles.write(EnvUtil.rootPackageFilePath("skill_v_1_0_0.py"), script);
        WritableNativeMap arguments = new WritableNativeMap();
        arguments.putString("tag", "老客户");
        WritableNativeMap job = new WritableNativeMap();
        job.putString("functionId", "skill");
        job.putString("version", "1.0.0");
        job.putString("skillName", "打标签");
        job.putString("jobType", "userSkill");
        job.putString("jobId", jobId);
        job.putMap("arguments", arguments);
        // The answer's dataStr must be the flow name built from functionId and version, checked on
        // every run.
        assertEquals("skill_v_1_0_0", call(p -> jobs.executeSkillJob(job, p)).get("dataStr"));
        return jobId;
    }

    /** The JS event line that ends the job. */
    private String end(String jobId) {
        // Prefix of the status event up to its state value; the jobId is spliced in, so each test
        // waits only for its own job.
        String start = "event onRpaRunningStatusChange {\"jobId\":\"" + jobId + "\",\"jobType\":\"userSkill\",\"sessionId\":null,\"state\":\"";
        // Polls until the state 2 line appears, since the job finishes on another thread.
        until(() -> js.toString(StandardCharsets.UTF_8).contains(start + "2\""));
        String out = js.toString(StandardCharsets.UTF_8);
        // The state 1 line must also have been printed, so a job that never reported its start
        // fails here.
        assertTrue(out, out.contains(start + "1\"}"));
        // Returns the text from the state 2 line onward, so callers can check its msg.
        return out.substring(out.indexOf(start + "2\""));
    }

    /** The user's newest job log: endStatus and its detail lines. */
    private String log() {
        // Page 1 of size 10 comes newest first, so element 0 is the job just run; a fresh
        // JobLogModule is built for each call.
        List<?> logs = (List<?>) call(p -> new JobLogModule(new ReactApplicationContext(app)).getAllJobLogPage(1, 10, p)).get("dataArray");
        Map<?, ?> log = (Map<?, ?>) logs.get(0);
        List<?> details = (List<?>) call(p -> new JobLogModule(new ReactApplicationContext(app))
                .getJobLogDetailPage((String) log.get("jobLogId"), 1, 10, p)).get("dataArray");
        // Built as endStatus, jobType, then each detail line after " | ", e.g. "0 1 | 开始执行任务：... |
        // 流程执行成功".
        StringBuilder sb = new StringBuilder(log.get("endStatus") + " " + log.get("jobType"));
        for (Object detail : details) {
            sb.append(" | ").append(((Map<?, ?>) detail).get("content"));
        }
        return sb.toString();
    }

    private int reported() {
        // The backend record arrives after the end event, so this waits for it rather than reading
        // at once.
        until(() -> !AgentBackend.PROCESS_RECORDS.isEmpty());
        JsonObject record = AgentBackend.PROCESS_RECORDS.get(0);
        // Every record must belong to skill_v_1_0_0; the status comes back as 0 for the successful
        // run and 1 for the raising one.
        assertEquals("skill_v_1_0_0", record.get("function_id").getAsString());
        return record.get("status").getAsInt();
    }

    @Test
    public void skillActsThroughZbotAndIsLogged() {
        Grant.grant("accessibility");
        // args['tag'] is "老客户" from run's arguments, so the saved value is the JSON list of that
        // one tag.
        run("zbot.app.launchApp('微信')\nzbot.localData.save('WeworkCustomerTag', json.dumps([args['tag']]))", "job-1");
        assertTrue(end("job-1").contains("\"msg\":\"执行成功\""));
        // Launching the app by its label must bring its package to the front.
        assertEquals("com.tencent.mm", Front.front());
        // The stored list prints as "[老客户]" through its toString.
        assertEquals("[老客户]", call(p -> new LocalDataModule(new ReactApplicationContext(app)).getWeworkCustomerTags(p))
                .get("dataArray").toString());
        // A successful run logs endStatus 0 and jobType 1, with a start line and a success line.
        assertEquals("0 1 | 开始执行任务：打标签，流程：skill_v_1_0_0，任务ID：job-1\n | 流程执行成功", log());
        assertEquals(0, reported());
    }

    @Test
    public void stopJobStopsALoopingScript() {
        Grant.grant("accessibility");
        // The loop never ends by itself, so only stopJob can finish the job.
        run("while True:\n    pass", "job-2");
        // Waits until runningJob shows job-2 with status 1, so the stop is not sent before the job
        // is running.
        until(() -> {
            Map<?, ?> running = (Map<?, ?>) call(jobs::runningJob).get("dataObj");
            return running != null && "job-2".equals(running.get("jobId")) && Integer.valueOf(1).equals(running.get("status"));
        });
        assertEquals("job-2", JobManager.getLatestExecution("job-2").getJobId());
        call(p -> jobs.stopJob("job-2", p));
        assertTrue(end("job-2").contains("\"msg\":\"用户手动停止\""));
        // Once stopped, no job is left running.
        assertEquals(null, call(jobs::runningJob).get("dataObj"));
        // A stopped job logs endStatus 2, against 0 for success and 1 for failure.
        assertTrue(log().startsWith("2 1 "));
    }

    @Test
    public void raisingScriptFailsWithItsMessage() {
        Grant.grant("accessibility");
        // The exception's type and message appear in the end event as "ValueError: 没有这个客户".
        run("raise ValueError('没有这个客户')", "job-3");
        assertTrue(end("job-3").contains("\"msg\":\"执行失败：ValueError: 没有这个客户\""));
        assertTrue(log().startsWith("1 1 "));
        assertEquals(1, reported());
    }

    @Test
    public void missingAccessibilityFailsUnreported() {
        // No accessibility grant in this test, so the automator call fails with
        // ACCESSIBILITY_SERVICE_NOT_PERMITTED.
        run("zbot.automator.back()", "job-4");
        assertTrue(end("job-4").contains("\"msg\":\"执行失败：" + ErrorType.ACCESSIBILITY_SERVICE_NOT_PERMITTED.msg() + "\""));
        // An absence cannot be waited for with until, so this lets 500 ms pass before checking
        // that no skill record arrived.
        Android.pass(500);
        assertFalse(AgentBackend.PROCESS_RECORDS.stream().anyMatch(r -> r.get("function_id").getAsString().startsWith("skill")));
    }
}
