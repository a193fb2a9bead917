/*
 * NanoWSD server that answers plain HTTP requests by path and keeps a set of connected web socket
 * clients for broadcasting. serveHttp reads the whole body and routes it by URI to the agent
 * service, the job manager or the job runner. Every HTTP answer is status 200 with a JSON map, and
 * any exception becomes an error map rather than a failed response. Web socket clients join the
 * set when they open and leave it on close, on an exception, or when a send to them fails; frames
 * they send are ignored.
 */
package com.lorrabex.mobileagent.app.service;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.app.agent.AgentHttpService;
import com.lorrabex.mobileagent.app.job.RpaJobManager;
import com.lorrabex.mobileagent.job.JobRunner;
import com.lorrabex.mobileagent.job.model.RpaItem;
import com.lorrabex.mobileagent.util.GsonUtil;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoWSD;

/**
 * The phone's HTTP server on Pref.getIp():Pref.getPort(), started and stopped through BotService:
 * the HTTP agent session (/agent/*), the designer's debug jobs and stop (/job/*); every web socket
 * client gets each job-log line JobRecoder hands to sendMessage. Answers {code, message}.
 */
public class HttpServer extends NanoWSD {

    /**
     * A concurrent key set, so sendMessage can iterate while socket callbacks on other threads add
     * or remove clients, and removal inside the loop is allowed.
     */
    private final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();

    public HttpServer() {
        // Pref.getPort() must hold a decimal number, or parseInt throws and the server cannot be
        // built.
        super(Pref.getIp(), Integer.parseInt(Pref.getPort()));
    }

    /** A job-log line "<priority>$<text>" to every web socket client. */
    public void sendMessage(String message) {
        for (WebSocket socket : sockets) {
            try {
                socket.send(message);
            } catch (IOException e) {
                // A client whose send fails is dropped, so later broadcasts skip it.
                sockets.remove(socket);
            }
        }
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new WebSocket(handshake) {
            @Override
            protected void onOpen() {
                sockets.add(this);
            }

            @Override
            protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
                sockets.remove(this);
            }

            @Override
            protected void onMessage(WebSocketFrame message) {
            }

            @Override
            protected void onPong(WebSocketFrame pong) {
            }

            @Override
            protected void onException(IOException exception) {
                sockets.remove(this);
            }
        };
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        try {
            // Success and error both go out as HTTP 200; only the returned map tells them apart.
            return json(route(session));
        } catch (Exception e) {
            ZLog.e(e);
            // String.valueOf of an exception gives its class name and message as the error text.
            return json(AgentHttpService.error(String.valueOf(e)));
        }
    }

    private Map<String, String> route(IHTTPSession session) throws IOException {
        String uri = session.getUri();
        // read whole, so the connection's next request starts after it
        byte[] body = body(session);
        ZLog.d("HttpServer " + session.getMethod() + " " + uri);
        // Routing ignores the HTTP method and matches the exact path only; getUri carries no query
        // string.
        switch (uri) {
            case "/agent/chat":
                // The body must be a JSON object. An empty body parses to null and a non-string
                // msg fails the cast, and both end as an error reply through serveHttp.
                return AgentHttpService.getInstance().chat((String) json(body).get("msg"));
            case "/agent/getJobResult":
                return AgentHttpService.getInstance().getJobResult();
            case "/agent/closeAgentSession":
                return AgentHttpService.getInstance().closeAgentSession();
            case "/job/debug": {
                // {jobName, processName, code}: the code runs as a debug job
                Map<String, Object> job = json(body);
                // The reply depends only on whether commitDebugJob accepted the job.
                boolean ok = RpaJobManager.commitDebugJob((String) job.get("jobName"), (String) job.get("processName"), (String) job.get("code"));
                return ok ? AgentHttpService.success("任务已提交") : AgentHttpService.error("任务提交失败");
            }
            case "/job/debugZip": {
                // {jobName, processName, code, input}: the code is packed as a designer package here
                Map<String, Object> job = json(body);
                String processName = (String) job.get("processName");
                String zipPath = RpaJobManager.newDebugJobZip((String) job.get("jobName"), processName, (String) job.get("code"));
                // input is passed as Gson parsed it, a raw Map, or null when the key is absent.
                return commitDesignerJob(processName, zipPath, (Map) job.get("input"), RpaItem.JobType.LOCAL_DESIGNER_DEBUG);
            }
            case "/job/designer": {
                // body: the designer's package zip; query processName and input (JSON)
                File zip = File.createTempFile("designer", ".zip");
                Files.write(zip.toPath(), body);
                Map<String, List<String>> query = session.getParameters();
                String input = first(query.get("input"));
                return commitDesignerJob(first(query.get("processName")), zip.getPath(),
                        input == null ? null : new Gson().fromJson(input, Map.class), RpaItem.JobType.REMOTE_DESIGNER_DEBUG);
            }
            case "/job/stop":
                // Stops whatever job is running and always answers success.
                RpaJobManager.stopCurrentJob();
                return AgentHttpService.success("已停止");
            default:
                return AgentHttpService.error("unknown route " + uri);
        }
    }

    private static Map<String, String> commitDesignerJob(String processName, String zipPath, Map input, RpaItem.JobType jobType) {
        // Both designer routes end here; the reply depends only on whether the runner queued the
        // job.
        boolean ok = JobRunner.addWaitingJob(RpaJobManager.newDesignerJob(processName, zipPath, input, jobType));
        return ok ? AgentHttpService.success("任务已提交") : AgentHttpService.error("任务提交失败");
    }

    private static String first(List<String> values) {
        // First value of a query parameter, or null when it is missing or has no values.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static byte[] body(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        // No Content-Length means an empty body. A non-numeric header throws
        // NumberFormatException, and readFully blocks until exactly that many bytes arrive, or
        // throws if the stream ends first.
        byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length)];
        new DataInputStream(session.getInputStream()).readFully(bytes);
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(byte[] body) {
        // Gson maps JSON into raw types here: numbers become Double and nested objects become
        // maps; empty text gives null.
        return new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
    }

    private static Response json(Map<String, String> result) {
        // GsonUtil serializes the result map as the UTF-8 JSON body.
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", GsonUtil.toJson(result));
    }
}
