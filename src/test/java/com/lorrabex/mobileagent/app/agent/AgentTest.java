/*
 * Robolectric tests of the agent chat, its skills, the phone-side HTTP and WebSocket server, and
 * the backend clients. setUp starts a StandInServer of its own, logs in with the personal token,
 * starts BotService on a free port saved as the factory server port, grants permissions and shows
 * the floating menu; tearDown stops the session, the bridge and what StandIn.stop ends. Chat
 * replies are read from the text the React context prints, split on "event onChatComplete ", so a
 * test counts events instead of receiving callbacks. The HTTP routes and the /log socket are
 * exercised with OkHttp against the saved port.
 */
package com.lorrabex.mobileagent.app.agent;

import static com.lorrabex.mobileagent.StandIn.answer;
import static com.lorrabex.mobileagent.StandIn.call;
import static com.lorrabex.mobileagent.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.lorrabex.exception.ErrorType;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.StandIn;
import com.lorrabex.mobileagent.app.event.RpaRunningStatusEvent;
import com.lorrabex.mobileagent.app.handler.AgentHandler;
import com.lorrabex.mobileagent.app.rn.api.AgentSocketModule;
import com.lorrabex.mobileagent.app.rn.api.AgentModule;
import com.lorrabex.mobileagent.app.rn.api.EventBridgeModule;
import com.lorrabex.mobileagent.app.rn.api.LocalDataModule;
import com.lorrabex.mobileagent.app.agent.service.api.AgentApi;
import com.lorrabex.mobileagent.app.agent.service.base.AgentApiRequest;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.pio.PFiles;
import com.lorrabex.util.EnvUtil;
import com.google.gson.Gson;
import com.lorrabex.mobileagent.app.service.BotService;
import com.lorrabex.mobileagent.app.ui.floaty.FloatyWindowManger;
import com.lorrabex.mobileagent.engine.RpaEngine;
import com.lorrabex.mobileagent.start.Android;
import com.lorrabex.mobileagent.start.Front;
import com.lorrabex.mobileagent.start.Grant;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import fi.iki.elonen.NanoHTTPD;
import server.StandInServer;

/**
 * J9 agent chat: a chat session of AgentModule answers through onChatComplete; a tool the model calls
 * runs as a job whose result goes back to the model, and each turn lands in the chat history (J10).
 * J11 agent skills: the session thread installs the skills the backend serves; they are the chat's
 * tools, which bindAgentSkills and unbindAgentSkill add and remove, and refreshCompleteProcess
 * installs again.
 * J22 the phone's HTTP server: the HTTP agent session and its job result, the debug job route, the
 * job log pushed to /log. J13 the web socket: what the socket endpoint answers reaches JS.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    private StandInServer server;
    /**
     * Free port picked in setUp and saved as the factory server port; the HTTP routes and /log of
     * the tests are served there.
     */
    private int port;
    /**
     * Everything the React context prints, including emitted events; chat() and the socket test
     * search it as UTF-8 text.
     */
    private final ByteArrayOutputStream js = new ByteArrayOutputStream();
    private Application app;
    private EventBridgeModule bridge;
    AgentModule agent;

    @Before
    public void setUp() throws Exception {
        // Assume turns a missing ObjectBox store into a skipped test rather than a failure.
        Assume.assumeNotNull(ObjectBox.get());
        app = RuntimeEnvironment.getApplication();
        Front.boot();
        RpaEngine.initInstance(app, app.getPackageName());
        server = StandIn.start();
        String url = StandIn.url(server);
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Autoflush pushes each printed line into js at once, so the polling in chat() sees events
        // as soon as they are printed.
        context.setOut(new PrintStream(js, true, StandardCharsets.UTF_8));
        // Must run before the new bridge is created, otherwise this test's own bridge would be
        // dropped as well.
        dropOtherBridges();
        bridge = new EventBridgeModule(context);
        agent = new AgentModule(context);
        StandIn.loginPersonal(context, url);
        // Binding port 0 and closing at once yields a port that is free at this moment for
        // BotService to take.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // commit() writes synchronously, so BotService.start below already reads the new port.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_factory_server_port), String.valueOf(port)).commit();
        BotService.start(app);
        Grant.grant("accessibility");
        Grant.grant("storage");
        Grant.grant("overlay");
        FloatyWindowManger.showCircularMenu();
        // Gives the service and the menu 100 ms to come up before a test begins.
        Android.pass(100);
    }

    @After
    public void tearDown() {
        // agent is null when the Assume in setUp skipped the test, in which case nothing was
        // started.
        if (agent == null) return;
        answer(agent::stopAgentSession);
        bridge.unsubscribe(null);
        StandIn.stop(server);
    }

    /** Bridges other tests of this JVM left on the bus would hand each job result to the session again. */
    private static void dropOtherBridges() throws Exception {
        // Reaches EventBus's private subscription map by reflection to find the subscribers of
        // RpaRunningStatusEvent.
        Field byType = EventBus.class.getDeclaredField("subscriptionsByEventType");
        byType.setAccessible(true);
        List<?> subscriptions = (List<?>) ((Map<?, ?>) byType.get(EventBus.getDefault())).get(RpaRunningStatusEvent.class);
        // No entry means no subscriber of that event yet, so the loop runs over an empty list.
        for (Object subscription : subscriptions == null ? List.of() : subscriptions) {
            // Each subscription keeps its subscriber object in a private field of this name.
            Field subscriber = subscription.getClass().getDeclaredField("subscriber");
            subscriber.setAccessible(true);
            if (subscriber.get(subscription) instanceof EventBridgeModule) {
                // unregister removes that bridge from every event type, not only
                // RpaRunningStatusEvent.
                EventBus.getDefault().unregister(subscriber.get(subscription));
            }
        }
    }

    /** Sends the message and waits for the next onChatComplete; returns its JSON. */
    String chat(String msg) {
        // split with limit -1 keeps trailing empty pieces, so the count is one more than the
        // events so far; two earlier events give 3.
        int seen = js.toString(StandardCharsets.UTF_8).split("event onChatComplete ", -1).length;
        // agent.chat resolves with msg "success" once the message is taken; the reply itself comes
        // later as an event.
        assertEquals("success", answer(p -> agent.chat(msg, p)).getString("msg"));
        until(() -> js.toString(StandardCharsets.UTF_8).split("event onChatComplete ", -1).length > seen);
        String[] events = js.toString(StandardCharsets.UTF_8).split("event onChatComplete ", -1);
        // With seen = 3 after two earlier events, events[3] is the text after the third marker,
        // and its first line is that event's JSON.
        return events[seen].split("\n")[0];
    }

    /**
     * A null id starts a new session; its id comes back in dataStr.
     */
    String start() {
        return answer(p -> agent.startAgentSession(null, p)).getString("dataStr");
    }

    @Test
    public void repliesAndRunsCalledToolAsJob() {
        String sessionId = start();
        // A plain message comes back as the reply unchanged, while one naming a tool is answered
        // with that tool's result.
        assertEquals("{\"type\":\"success\",\"msg\":\"hello\"}", chat("hello"));
        assertEquals("{\"type\":\"success\",\"msg\":\"openApp: 执行成功\"}", chat("openApp Settings"));
        // The tool job really opened Settings, seen as the foreground package.
        assertEquals("com.android.settings", Front.front());
        // The job's status event carries this session's id and role tool, showing the result was
        // routed to this session.
        assertTrue(js.toString(StandardCharsets.UTF_8).contains("\"jobType\":\"chatSession\",\"sessionId\":\"" + sessionId
                + "\",\"state\":\"2\",\"msg\":\"执行成功\",\"role\":\"tool\"}"));

        // Page 1, 10 per page; this session must be listed first.
        List<?> sessions = (List<?>) call(p -> agent.queryChatHistoryList(1, 10, p)).get("dataArray");
        assertEquals(sessionId, ((Map<?, ?>) sessions.get(0)).get("sessionId"));
        List<?> turns = (List<?>) call(p -> agent.queryChatHistoryDetail(sessionId, 1, 10, p)).get("dataArray");
        StringBuilder sb = new StringBuilder();
        for (Object turn : turns) {
            // Roles are stored in upper case; each turn is written as role:content followed by a
            // space.
            sb.append(((Map<?, ?>) turn).get("role")).append(':').append(((Map<?, ?>) turn).get("content")).append(' ');
        }
        // newest first
        assertEquals("ASSISTANT:openApp: 执行成功 USER:openApp Settings ASSISTANT:hello USER:hello ", sb.toString());
    }

    @Test
    public void resumedSessionKeepsItsHistory() {
        String sessionId = start();
        chat("hello");
        // After stopping, resumeAgentSession with no id must answer the same session id.
        answer(agent::stopAgentSession);
        assertEquals(sessionId, answer(p -> agent.resumeAgentSession(null, p)).getString("dataStr"));
        StringBuilder sb = new StringBuilder();
        // buildChat answers the message list for a new message: the earlier turns, the system
        // prompt and the new user turn.
        for (Object m : (List<?>) call(p -> agent.buildChat("again", p)).get("dataArray")) {
            String content = (String) ((Map<?, ?>) m).get("content");
            // Contents over 10 characters are written as "prompt", so the long system prompt is
            // matched by role alone, while "hello" and "again" stay as they are.
            sb.append(((Map<?, ?>) m).get("role")).append(':').append(content.length() > 10 ? "prompt" : content).append(' ');
        }
        assertEquals("USER:hello ASSISTANT:hello SYSTEM:prompt USER:again ", sb.toString());
    }

    @Test
    public void severalToolCallsAreRefused() {
        start();
        // Two tool names in one message get a single refusal under the first tool's name.
        assertEquals("{\"type\":\"success\",\"msg\":\"openApp: 暂不支持多工具调用，请分多次调用\"}", chat("openApp Settings openApp 微信"));
    }

    @Test
    public void toolWithoutScriptIsUnknown() {
        // Tool names join functionId, "_v_" and the version with dots turned into underscores, so
        // "lost" at 1.0.0 becomes lost_v_1_0_0; this skill has no script behind it.
        bind("lost");
        start();
        assertEquals("{\"type\":\"success\",\"msg\":\"lost_v_1_0_0: " + ErrorType.AGENT_CHAT_UNKNOWN_SKILL_ERROR.msg() + "\"}",
                chat("lost_v_1_0_0"));
    }

    @Test
    public void modelErrorReachesJs() {
        // The space in this function id gives a tool the model service rejects, so the chat event
        // carries type error.
        bind("bad name");
        start();
        assertEquals("{\"type\":\"error\",\"msg\":\"" + ErrorType.AGENT_MODEL_SERVICE_ERROR.msg() + "\"}", chat("hello"));
    }

    /**
     * Binds one parameterless skill at version 1.0.0, so its tool is named functionId_v_1_0_0.
     */
    private void bind(String functionId) {
        WritableNativeMap skill = new WritableNativeMap();
        skill.putString("functionId", functionId);
        skill.putString("version", "1.0.0");
        skill.putString("description", "a skill");
        skill.putString("parameters", "[]");
        skill.putString("skillName", functionId);
        WritableNativeArray skills = new WritableNativeArray();
        skills.pushMap(skill);
        answer(p -> agent.bindAgentSkills(skills, p));
    }

    /**
     * Reads the stored customer tags through a fresh LocalDataModule; the list prints as e.g. [a,
     * b].
     */
    private String tags() {
        return call(p -> new LocalDataModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()))
                .getWeworkCustomerTags(p)).get("dataArray").toString();
    }

    /**
     * The addTag skill with one string parameter named tag; the same array is used to unbind and
     * to bind again.
     */
    private WritableNativeArray addTag() {
        WritableNativeMap skill = new WritableNativeMap();
        skill.putString("functionId", "addTag");
        skill.putString("version", "1.0.0");
        skill.putString("description", "给客户打上一个标签");
        skill.putString("parameters", "[{\"name\":\"tag\",\"description\":\"标签名\",\"type\":\"string\",\"chName\":\"标签\",\"maxLength\":50,\"isRequired\":0}]");
        skill.putString("skillName", "打标签");
        WritableNativeArray skills = new WritableNativeArray();
        skills.pushMap(skill);
        return skills;
    }

    @Test
    public void servedSkillIsToolToBindAndUnbind() {
        // addTag is served by the backend, so the session has it as a tool without any bind call.
        start();
        assertEquals("{\"type\":\"success\",\"msg\":\"addTag_v_1_0_0: 执行成功\"}", chat("addTag_v_1_0_0 老客户"));
        assertEquals("[老客户]", tags());
        answer(p -> agent.unbindAgentSkill(addTag(), p));
        // Once unbound, the model has no such tool, so the message comes back unchanged and no tag
        // is added.
        assertEquals("{\"type\":\"success\",\"msg\":\"addTag_v_1_0_0 新客户\"}", chat("addTag_v_1_0_0 新客户"));
        answer(p -> agent.bindAgentSkills(addTag(), p));
        assertEquals("{\"type\":\"success\",\"msg\":\"addTag_v_1_0_0: 执行成功\"}", chat("addTag_v_1_0_0 新客户"));
        // The second tag is added only after binding again, so exactly two tags are stored.
        assertEquals("[老客户, 新客户]", tags());
    }

    @Test
    public void refreshCompleteProcessInstallsAgain() {
        start();
        // A first chat makes sure the session thread has already installed the served skills.
        chat("hello");
        // getAgentSkillFileName gives the script's name relative to the root package directory.
        String script = EnvUtil.rootPackageFilePath(answer(p -> agent.getAgentSkillFileName("clearTags", "1.0.0", p)).getString("dataStr"));
        assertTrue(new File(script).delete());
        answer(agent::refreshCompleteProcess);
        // The reinstall runs in the background, so the test waits for both the file and the store
        // entry of clearTags_v_1_0_0.
        until(() -> PFiles.exists(script) && ObjectBox.queryAgentFunctionByFunctionId("clearTags_v_1_0_0") != null);
    }

    /**
     * One client serves every request and the /log socket of a test.
     */
    private final OkHttpClient http = new OkHttpClient();

    /** The server's answer as "code message". */
    private String post(String path, String json) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:" + port + path)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (okhttp3.Response response = http.newCall(request).execute()) {
            Map<?, ?> answer = new Gson().fromJson(response.body().string(), Map.class);
            return answer.get("code") + " " + answer.get("message");
        }
    }

    @Test
    public void httpSessionChatsAndReportsJob() throws Exception {
        // StringBuffer because OkHttp calls onMessage on its own thread while the test reads the
        // log.
        StringBuffer log = new StringBuffer();
        http.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + port + "/log").build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                log.append(text).append('\n');
            }
        });
        // A plain message needs no job, yet jobResult still waits until nothing runs before the
        // next chat.
        assertEquals("success hello", post("/agent/chat", "{\"msg\":\"hello\"}"));
        jobResult();
        // A tool call answers at once that the job has started; the tool's own result comes from
        // getJobResult.
        assertEquals("success 开始执行任务", post("/agent/chat", "{\"msg\":\"openApp Settings\"}"));
        assertEquals("success openApp: 执行成功", jobResult());
        // The job's start line arrived over the /log socket while the job ran.
        assertTrue(log.toString(), log.toString().contains("4$开始执行任务：打开应用，流程：openApp"));
        // Bad arguments come back as the tool's reply right away; the jobResult after it only
        // waits for that job to end.
        assertEquals("success swipe: 参数异常，滑动屏幕方法参数必须为up/down/left/right其中之一",
                post("/agent/chat", "{\"msg\":\"swipe sideways\"}"));
        jobResult();
        assertEquals("success 清空会话成功", post("/agent/closeAgentSession", "{}"));
    }

    /** getJobResult once nothing runs: a chat's reply reaches the client a moment before the service stops running. */
    private String jobResult() {
        // A one-element array lets the lambda hand the last answer back to the caller.
        String[] result = new String[1];
        until(() -> {
            try {
                result[0] = post("/agent/getJobResult", "{}");
            } catch (Exception e) {
                // BooleanSupplier can't throw checked exceptions, so a request failure is wrapped
                // and fails the test.
                throw new RuntimeException(e);
            }
            // An answer still containing the running text means a job is in progress, so poll
            // again.
            return !result[0].contains("执行中");
        });
        return result[0];
    }

    @Test
    public void debugJobRoutesRunCode() throws Exception {
        // The code saves a one-tag list as the customer tags; the route answers once the job is
        // submitted, so the test polls for the tags.
        assertEquals("success 任务已提交", post("/job/debug",
                "{\"jobName\":\"debug\",\"processName\":\"debug\",\"code\":\"zbot.localData.save('WeworkCustomerTag', json.dumps(['设计器']))\"}"));
        until(() -> tags().equals("[设计器]"));
        // packed as a designer package of the template, run with its input
        assertEquals("success 任务已提交", post("/job/debugZip",
                "{\"jobName\":\"zipdbg\",\"processName\":\"zproc\",\"code\":\"zbot.localData.save('WeworkCustomerTag', json.dumps([args['k']]))\",\"input\":{\"k\":\"设计器包\"}}"));
        // The tags grow to two entries, so this second save adds to what was stored instead of
        // replacing it; args['k'] is filled from input.
        until(() -> tags().equals("[设计器, 设计器包]"));
    }

    @Test
    public void socketAnswersReachJs() {
        AgentSocketModule socket = new AgentSocketModule(new ReactApplicationContext(app));
        // The socket endpoint is on the StandInServer, not on the phone's port.
        answer(p -> socket.setWebSocketUrl("ws://127.0.0.1:" + server.getListeningPort() + "/socket", p));
        answer(socket::startWebSocket);
        // Status 0 with "Connected" is the connected event as JS gets it.
        until(() -> js.toString(StandardCharsets.UTF_8).contains("event onSocketStatus {\"status\":0,\"msg\":\"Connected\"}"));
        answer(p -> socket.sendMessage("hi", p));
        // The message event's payload is the server's reply as a JSON string, so its quotes appear
        // escaped in the printed text.
        until(() -> js.toString(StandardCharsets.UTF_8).contains("event onSocketMessage \"{\\\"reply\\\":\\\"hi\\\"}\""));
        answer(socket::stopWebSocket);
        // After stopWebSocket a status 2 event follows; only its status is matched.
        until(() -> js.toString(StandardCharsets.UTF_8).contains("event onSocketStatus {\"status\":2"));
    }

    @Test
    public void chatOfSessionClosedElsewhereIsRejected() {
        // A second module on the same app opens this session by id and stops it, so the first
        // module's next chat is refused.
        AgentModule other = new AgentModule(new ReactApplicationContext(app));
        String sessionId = start();
        answer(p -> other.startAgentSession(sessionId, p));
        answer(other::stopAgentSession);
        assertEquals("当前会话已关闭，请重新开启会话", answer(p -> agent.chat("hello", p)).getString("msg"));
    }

    @Test
    public void failedDetectorsDownloadIsRetried() {
        // the download fails: the server answers 500
        server.route("GET agent/zip", call -> {
            throw new IllegalStateException("down");
        });
        // Clearing the stored versions makes an install due.
        Pref.setFragmentOperationsVersions(null);
        // The failed download surfaces as an exception from installOrUpdateDetectors.
        assertThrows(Exception.class, AgentHandler::installOrUpdateDetectors);
        // The update is still due after the failure, so a later attempt downloads again.
        assertTrue(AgentHandler.isFragmentOperationsNeedUpdate());
    }

    /** A built-in tool called without its argument answers the model with the parameter error. */
    @Test
    public void toolWithoutItsArgumentIsRefused() throws Exception {
        start();
        assertEquals("{\"type\":\"success\",\"msg\":\"openApp: 参数异常，打开应用方法参数不能为空\"}", chat("openApp"));
        // The same check over HTTP: swipe without a direction.
        assertEquals("success swipe: 参数异常，滑动屏幕方法参数必须为up/down/left/right其中之一", post("/agent/chat", "{\"msg\":\"swipe\"}"));
        jobResult();
        // Closes the HTTP session so it does not outlive the test; its answer is not checked.
        post("/agent/closeAgentSession", "{}");
    }

    @Test
    public void backendReplyWithoutContentTypeIsRead() throws Exception {
        NanoHTTPD backend = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // A null MIME type leaves out the Content-Type header, and the client must still
                // parse the JSON body.
                return newFixedLengthResponse(Response.Status.OK, null, "{\"code\":0,\"data\":{\"token\":\"t\"}}");
            }
        };
        backend.start();
        try {
            // The trailing slash is needed because Retrofit base URLs must end in one.
            AgentApi api = AgentApiRequest.newApi("http://127.0.0.1:" + backend.getListeningPort() + "/", AgentApi.class);
            // blockingGet waits on the RxJava Single; the token "t" must come out of data.
            assertEquals("t", api.getToken().blockingGet().getData().getToken());
        } finally {
            backend.stop();
        }
    }
}
