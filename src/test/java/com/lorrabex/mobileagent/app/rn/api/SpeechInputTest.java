package com.lorrabex.mobileagent.app.rn.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.lorrabex.mobileagent.app.job.commander.CommandManager;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Audio;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.function.Supplier;

import server.StandInServer;

/**
 * J12 speech input for the UI: after initSpeechTranscriber and startListening, what the user says comes to JS as
 * onPartialResult and, after a pause, onSentenceEnd; the transcriber stays open for the next sentence until
 * stopListening.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechInputTest {
    private final ByteArrayOutputStream js = new ByteArrayOutputStream();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void saidSentencesReachJs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Audio.install();
        Front.boot();
        server = new StandInServer(0, new File(System.getProperty("basedir", "."), "stubs/server-data"));
        server.start();
        String url = "http://127.0.0.1:" + server.getListeningPort() + "/";
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.setOut(new PrintStream(js, true, StandardCharsets.UTF_8));
        LoginModule login = new LoginModule(context);
        call(p -> login.initBaseUrl(url, "0", url, p));
        call(p -> login.onLogin("token-personal", p));
        await(() -> CommandManager.currentUser() != null);
        Grant.grant("record");
        AgentModule agent = new AgentModule(context);

        assertEquals("初始化语音识别服务成功", call(agent::initSpeechTranscriber).getString("msg"));
        call(agent::startListening);
        assertTrue(Audio.say("你好"));
        await(() -> events().contains("event onSentenceEnd \"你好\""));
        assertTrue(events().contains("event onPartialResult \"你好\""));
        assertTrue(Audio.say("打开微信"));
        await(() -> events().contains("event onSentenceEnd \"打开微信\""));
        call(agent::stopListening);
        await(() -> Audio.recording() == 0);
    }

    private String events() {
        return js.toString(StandardCharsets.UTF_8);
    }

    private ReadableMap call(Consumer<Promise> method) {
        Object[] answer = new Object[1];
        method.accept(value -> answer[0] = value);
        await(() -> answer[0] != null);
        return (ReadableMap) answer[0];
    }

    private static void await(Supplier<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.get()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Android.pass(20);
        }
    }
}
