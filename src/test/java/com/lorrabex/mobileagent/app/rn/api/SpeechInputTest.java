/*
 * Logs a personal user in against a local server, installs Audio so that Audio.say feeds speech
 * into recording, then drives AgentModule's speech calls and watches the JS event text printed
 * into js. Events appear as lines like event onSentenceEnd "text", and the test waits for them
 * with until, since they come from other threads. Two sentences in one listening session show the
 * transcriber stays open between them.
 */
package com.lorrabex.mobileagent.app.rn.api;

import static com.lorrabex.mobileagent.StandIn.answer;
import static com.lorrabex.mobileagent.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrabex.mobileagent.StandIn;
import com.lorrabex.mobileagent.start.Audio;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import server.StandInServer;

/**
 * J12 speech input for the UI: after initSpeechTranscriber and startListening, what the user says comes to JS as
 * onPartialResult and, after a pause, onSentenceEnd; the transcriber stays open for the next sentence until
 * stopListening.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechInputTest {
    /**
     * Everything the context sends to JS; events() decodes it as UTF-8 so the Chinese text can
     * match.
     */
    private final ByteArrayOutputStream js = new ByteArrayOutputStream();
    private StandInServer server;

    @After
    public void tearDown() {
        // server stays null if the test failed before StandIn.start.
        if (server != null) server.stop();
    }

    @Test
    public void saidSentencesReachJs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Audio.install();
        Front.boot();
        server = StandIn.start();
        String url = StandIn.url(server);
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.setOut(new PrintStream(js, true, StandardCharsets.UTF_8));
        StandIn.loginPersonal(context, url);
        Grant.grant("record");
        AgentModule agent = new AgentModule(context);

        // init answers a msg, checked word for word.
        assertEquals("初始化语音识别服务成功", answer(agent::initSpeechTranscriber).getString("msg"));
        answer(agent::startListening);
        assertTrue(Audio.say("你好"));
        until(() -> events().contains("event onSentenceEnd \"你好\""));
        // Checked after the sentence end arrived, so the partial result must have been printed
        // before it.
        assertTrue(events().contains("event onPartialResult \"你好\""));
        assertTrue(Audio.say("打开微信"));
        // The second sentence comes without a new startListening, so the session stayed open.
        until(() -> events().contains("event onSentenceEnd \"打开微信\""));
        answer(agent::stopListening);
        // Waits for recording to reach zero so no recorder outlives the test.
        until(() -> Audio.recording() == 0);
    }

    private String events() {
        return js.toString(StandardCharsets.UTF_8);
    }
}
