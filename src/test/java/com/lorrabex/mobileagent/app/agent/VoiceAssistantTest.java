/*
 * Robolectric tests of the floating voice assistant AgentTars, driven end to end through simulated
 * audio. setUp logs in at a StandInServer of its own, starts BotService, grants overlay,
 * accessibility, recording and storage, clears what an earlier test left in static state, then
 * opens the menu and taps its mic, so every test begins with the assistant listening. Speech goes
 * in through Audio.say; what the assistant speaks is gathered by said() into one growing buffer,
 * and tests wait for a phrase there or for a state change.
 */
package com.lorrabex.mobileagent.app.agent;

import static com.lorrabex.mobileagent.StandIn.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.iflytek.aikit.core.AiHelper;
import com.stardust.enhancedfloaty.FloatyService;
import com.lorrabex.mobileagent.StandIn;
import com.lorrabex.mobileagent.app.event.RpaRunnerStateEvent;
import com.lorrabex.mobileagent.app.rn.api.EventBridgeModule;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;
import com.lorrabex.mobileagent.app.ui.floaty.VoiceWakeManager;
import com.lorrabex.mobileagent.app.util.nui.NuiTokenService;
import com.lorrabex.mobileagent.app.util.nui.TTSSpeaker;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Audio;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;
import com.lorrabex.mobileagent.start.Screen;
import com.lorrabex.mobileagent.dao.ObjectBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.StandInServer;

/**
 * J20 floating voice assistant and J21 voice wake-up: the menu's mic item starts a spoken conversation (and wake-up);
 * a request is thought through a type-0 session and the answer spoken; a request naming a tool runs it as a job
 * whose result comes back to the model; once the assistant sleeps, the keyword wakes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
    /**
     * Everything spoken so far; said() only appends, so tests clear it before waiting again for a
     * phrase already said.
     */
    private final StringBuilder spoken = new StringBuilder();
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // every job writes its log into the store, which needs ObjectBox's native library
        Assume.assumeNotNull(ObjectBox.get());
        app = RuntimeEnvironment.getApplication();
        Audio.install();
        Front.boot();
        server = StandIn.start();
        String url = StandIn.url(server);
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Not kept: only the act of creating it on this context is needed.
        new EventBridgeModule(context);
        StandIn.loginPersonal(context, url);
        BotService.start(app);
        for (String what : new String[]{"overlay", "accessibility", "record", "storage"}) Grant.grant(what);
        // what outlives the app of an earlier test in this JVM: its menu, the floaty service, the (native) wake engine
        FloatyWindowManger.hideCircularMenu();
        // Sets FloatyService's static instance to null, so no service of an earlier app is reused
        // by the new menu.
        Field floatyService = FloatyService.class.getDeclaredField("instance");
        floatyService.setAccessible(true);
        floatyService.set(null, null);
        // Initialises the wake engine again with this app's external cache directory.
        AiHelper.getInst().initEntry(app, app.getExternalCacheDir().getAbsolutePath());
        FloatyWindowManger.showCircularMenu();
        // Each half-second pass gives the menu time to appear, then to expand, before the next
        // click.
        Android.pass(500);
        // the mic item of the expanded menu
        assertTrue(Screen.click("icon_circular_action_view"));
        Android.pass(500);
        // Both clicks must find their view, or the test fails before any speech.
        assertTrue(Screen.click("text_to_speech"));
        // listening: the recognizer's microphone is on beside the wake-up one
        until(() -> said(AgentTars.WELCOME) && Audio.recording() == 2);
    }

    @After
    public void tearDown() {
        // server is null when setUp was skipped by the Assume, so there is nothing to stop.
        if (server == null) return;
        StandIn.stop(server);
    }

    @Test
    public void requestRunsItsToolAndTheResultIsSpoken() {
        // Audio.say feeds the phrase to the listening recognizer; the test fails if it answers
        // false.
        assertTrue(Audio.say("openApp 微信"));
        // the job's result went back to the model, whose answer is spoken
        until(() -> said("openApp: 执行成功"));
    }

    @Test
    public void keywordWakesTheSleepingAssistant() {
        // Clears setUp's welcome, so the later wait needs a new WELCOME.
        spoken.setLength(0);
        // stopDialog ends the conversation, after which GOODBYE is spoken.
        assertTrue(Audio.say("stopDialog"));
        until(() -> said(AgentTars.GOODBYE));
        // it falls asleep once GOODBYE has been spoken
        until(() -> AgentTars.getInstance().onSpeechDoneOrStopListener == null);
        // Asleep, the wake-up engine must still be running, or the keyword could not be heard.
        assertTrue(VoiceWakeManager.getInstance().isAbilityBegin());
        spoken.setLength(0);
        // After a fresh clear, the keyword must bring the welcome back.
        assertTrue(Audio.say("塔斯塔斯"));
        until(() -> said(AgentTars.WELCOME));
    }

    @Test
    public void textSpokenBeforeTheSpeakerIsReadyIsSpoken() {
        // a new speaker whose token (of a new login) is still being fetched
        TTSSpeaker.instance = null;
        // Refreshing the token service makes the new speaker wait for a token, so speak() below is
        // called before the speaker is ready.
        NuiTokenService.refreshInstance();
        TTSSpeaker.getInstance().speak("晚上好");
        until(() -> said("晚上好"));
    }

    /** Opens the menu as soon as the assistant's task starts (after the assistant has seen the start). */
    public static class MenuOpener {
        /**
         * Priority -1 makes EventBus deliver this after subscribers of the default priority 0, so
         * the assistant handles the event before the menu opens.
         */
        @Subscribe(priority = -1)
        public void onRpaRunnerStateEvent(RpaRunnerStateEvent event) {
            if (event.state() == 1) AgentTars.getInstance().expandMenu();
        }
    }

    @Test
    public void taskResultEndingWhileMenuIsOpenIsAnsweredOnClose() {
        MenuOpener opener = new MenuOpener();
        // Registered only for this wait and unregistered in finally, so later tests never get
        // their menu opened.
        EventBus.getDefault().register(opener);
        try {
            assertTrue(Audio.say("openApp 微信"));
            // the task ended while the menu was open
            until(() -> AgentTars.getInstance().getStatusBeforeExpanded() == AgentTars.Status.THINKING);
        } finally {
            EventBus.getDefault().unregister(opener);
        }
        // Closing the menu by clicking its icon must let the held result be answered and spoken.
        assertTrue(Screen.click("icon_circular_action_view"));
        until(() -> said("openApp: 执行成功"));
    }

    @Test
    public void volumeRestoreEndsWhenTheSystemRefusesToRaise() throws Exception {
        // e.g. a safe-volume limit keeps the media volume at 3
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Max 3 and volume 3: the stream cannot rise, so restoreVolumeTo(7) can never reach its
        // target.
        shadowOf(audio).setStreamMaxVolume(3);
        shadowOf(audio).setStreamVolume(3);
        // Run on a daemon thread joined for at most 5 s, so a restore that never ends fails the
        // assertion instead of hanging the JVM.
        Thread restore = new Thread(() -> AgentTars.getInstance().restoreVolumeTo(7));
        restore.setDaemon(true);
        restore.start();
        restore.join(5000);
        assertFalse(restore.isAlive());
    }

    /**
     * Pulls new speech into spoken on every call, so nothing said between polls is lost, and
     * matches anywhere in the gathered text.
     */
    private boolean said(String text) {
        spoken.append(Audio.spoken());
        return spoken.indexOf(text) >= 0;
    }
}
