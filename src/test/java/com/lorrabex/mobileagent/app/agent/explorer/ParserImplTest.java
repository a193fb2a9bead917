/*
 * Unit tests of the vision agent's parts without a device or login. ParserImpl must reach its
 * parser at the PaaS URL setting, ParseService's client must send the token as the authorization
 * header, and ParseService.execute must turn an HTTP error into AgentHttpException carrying the
 * body's error message. AgentImpl must recover from a tool call with unreadable arguments.
 * NanoHTTPD servers on system-chosen loopback ports answer as the remote side, each stopped in
 * finally.
 */
package com.lorrabex.mobileagent.app.agent.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.lorrabex.mobileagent.R;
import com.lorrabex.mobileagent.agent.State;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessage;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.app.agent.service.AgentService;
import com.lorrabex.mobileagent.app.agent.service.ParseService;
import com.lorrabex.mobileagent.app.agent.service.exception.AgentHttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * J26 vision agent: nothing starts it; its screenshot parser is reached at the address the settings hold, with the
 * login token, and its errors keep their message; a tool call the agent can't read goes back to the model.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserImplTest {

    @Test
    public void parserAddressIsASetting() throws Exception {
        NanoHTTPD parser = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Echoes the request path, so the answer shows which URL the parser called.
                return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"path\":\"" + session.getUri() + "\"}");
            }
        };
        parser.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The PaaS URL preference, written synchronously, is the only address given; probe()
            // must call /probe under it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_paas_url),
                    "http://127.0.0.1:" + parser.getListeningPort() + "/").commit();
            assertEquals("{\"path\":\"/probe\"}", new ParserImpl().probe());
        } finally {
            parser.stop();
        }
    }

    @Test
    public void parserClientSendsTheToken() throws Exception {
        NanoHTTPD parser = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Echoes the authorization header back as the body.
                return newFixedLengthResponse(Response.Status.OK, "text/plain", session.getHeaders().get("authorization"));
            }
        };
        parser.start();
        try {
            // The token must arrive as the header value unchanged, with no scheme prefix; 5 s is
            // the client timeout.
            OkHttpClient client = ParseService.defaultApiKeyClient("token-personal", Duration.ofSeconds(5));
            try (okhttp3.Response response = client.newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + parser.getListeningPort() + "/probe").build()).execute()) {
                assertEquals("token-personal", response.body().string());
            }
        } finally {
            parser.stop();
        }
    }

    @Test
    public void parserErrorKeepsItsMessage() {
        // The error text sits under error.message in the body, and that is what the exception must
        // carry.
        ResponseBody body = ResponseBody.create("{\"error\":{\"message\":\"图片无法解析\"}}", MediaType.get("application/json"));
        AgentHttpException e = assertThrows(AgentHttpException.class,
                () -> ParseService.execute(Single.error(new HttpException(retrofit2.Response.error(400, body)))));
        assertEquals("图片无法解析", e.getMessage());
    }

    /** Tool arguments that are not JSON go back to the model, which then completes. */
    @Test
    public void badToolArgumentsGoBackToTheModel() {
        // A mutable list so each model call removes and answers the next reply: first a tool call
        // whose arguments are cut-off JSON, then plain content.
        List<String> replies = new ArrayList<>(List.of(
                "{\"choices\":[{\"message\":{\"role\":\"assistant\",\"tool_calls\":[{\"id\":\"c1\",\"type\":\"function\",\"function\":{\"name\":\"tap\",\"arguments\":\"[0.1, 0.2\"}}]}}]}",
                "{\"choices\":[{\"message\":{\"role\":\"assistant\",\"content\":\"好的\"}}]}"));
        // The model function ignores the state and parses the next queued reply through
        // AgentService.fromJson.
        AgentImpl agent = new AgentImpl(state -> AgentService.fromJson(replies.remove(0)), null, new State());
        // Complete only if the bad arguments went back to the model and the second reply was read;
        // a third call would find the list empty and throw.
        assertTrue(agent.chat(List.of(ChatMessage.builder().role(ChatMessageRole.USER).content("点一下").build())).isComplete());
    }
}
