// Stand-in for the agent backend (the app's customer URL): process_record/add keeps the outcome of
// each skill run for the user of the call's token; file/get_ali_token gives that user a token of the
// speech service. big_model/chat (the LLM behind the proxy) computes
// its answer from the request: a call of each offered tool the last user message names, with the
// words after the name as arguments; after a tool message a completion with that tool's result; else
// an echo of the user's text; a bad request (no messages, a tool name the model API refuses) gets the
// model's error. The user's skills (agent/skills.json), the detectors and fragment skills per app
// (agent/fragments.json, zips made from agent/fragments/<name>/) and file downloads come from the
// data folder.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AgentBackend {

    /** The process records received, each with the userId of its caller. */
    public static final List<JsonObject> PROCESS_RECORDS = new CopyOnWriteArrayList<>();

    private static int completions;

    private AgentBackend() {
    }

    static void register(StandInServer server) {
        server.route("POST process_record/add", call -> {
            JsonObject user = Commander.user(server, call);
            if (user == null) {
                return StandInServer.json(result(1, "未登录"));
            }
            JsonObject record = call.json();
            record.add("userId", user.get("userId"));
            PROCESS_RECORDS.add(record);
            return StandInServer.json(result(0, "success"));
        });
        // the proxy's envelope holds the model's answer (or its error) as a JSON string
        server.route("POST big_model/chat", call -> StandInServer.json(ok(chat(call.json()).toString())));
        server.route("POST user_skill/list_all", call -> {
            JsonArray skills = new JsonArray();
            for (JsonElement e : server.data("agent/skills.json").getAsJsonArray()) {
                JsonObject skill = e.getAsJsonObject().deepCopy();
                String file = skill.remove("file").getAsString();
                skill.addProperty("file_url", url(call, "user_skill/list_all", "agent/file?path=agent/skills/" + file));
                skills.add(skill);
            }
            return StandInServer.json(ok(skills));
        });
        server.route("POST fragment_skill/list_skill_zip_info", call -> {
            String name = call.json().get("appName").getAsString();
            JsonObject fragments = server.data("agent/fragments.json").getAsJsonObject();
            if (!fragments.has(name)) {
                return StandInServer.json(result(1, "没有" + name + "的技能"));
            }
            JsonObject info = fragments.getAsJsonObject(name).deepCopy();
            info.addProperty("zipUrl", url(call, "fragment_skill/list_skill_zip_info", "agent/zip?name=" + name));
            return StandInServer.json(ok(info));
        });
        // the speech service's access token, handed to the signed-in user
        server.route("POST file/get_ali_token", call -> {
            if (Commander.user(server, call) == null) {
                return StandInServer.json(result(1, "未登录"));
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", java.util.UUID.randomUUID().toString().replace("-", ""));
            return StandInServer.json(ok(token));
        });
        server.route("GET agent/file", call -> StandInServer.bytes(Files.readAllBytes(dataFile(server, call.param("path")).toPath())));
        server.route("GET agent/zip", call -> StandInServer.bytes(zip(dataFile(server, "agent/fragments/" + call.param("name")))));
    }

    static JsonObject result(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    private static JsonObject ok(Object data) {
        JsonObject result = result(0, "success");
        if (data instanceof String) result.addProperty("data", (String) data);
        else result.add("data", (JsonElement) data);
        return result;
    }

    private static File dataFile(StandInServer server, String path) {
        if (path.contains("..")) throw new IllegalArgumentException(path);
        return server.file(path);
    }

    /** A URL of this server under the same base URL as the route called. */
    private static String url(StandInServer.Call call, String route, String path) {
        String uri = call.session.getUri();
        return "http://" + call.header("host") + uri.substring(0, uri.length() - route.length()) + path;
    }

    /** The model: an OpenAI-style chat.completion computed from the request, or {"error":...}. */
    static JsonObject chat(JsonObject request) {
        // The request's model, stream and tool_choice are ignored: one whole completion always
        // comes back, and named tools are called even under tool_choice "none", which an
        // OpenAI-style API would honour.
        JsonArray messages = request.has("messages") ? request.getAsJsonArray("messages") : new JsonArray();
        if (messages.isEmpty()) {
            return error("messages must not be empty");
        }
        // offered tool name -> its parameter names, in order
        JsonObject offered = new JsonObject();
        if (request.has("tools")) {
            for (JsonElement t : request.getAsJsonArray("tools")) {
                JsonObject function = t.getAsJsonObject().getAsJsonObject("function");
                String name = function.get("name").getAsString();
                if (!name.matches("[A-Za-z0-9_-]{1,64}")) {
                    return error("Invalid 'tools.function.name': '" + name + "' does not match '^[a-zA-Z0-9_-]{1,64}$'");
                }
                JsonArray params = new JsonArray();
                JsonElement schema = function.get("parameters");
                if (schema != null && schema.isJsonObject() && schema.getAsJsonObject().has("properties")) {
                    schema.getAsJsonObject().getAsJsonObject("properties").keySet().forEach(params::add);
                }
                offered.add(name, params);
            }
        }
        JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
        if ("tool".equals(last.get("role").getAsString())) {
            return completion(toolName(messages, last.get("tool_call_id").getAsString()) + ": " + text(last), null);
        }
        String userText = "";
        for (JsonElement m : messages) {
            if ("user".equals(m.getAsJsonObject().get("role").getAsString())) userText = text(m.getAsJsonObject());
        }
        // each word naming an offered tool starts a call; the words after it are its arguments
        List<String> names = new ArrayList<>();
        List<List<String>> words = new ArrayList<>();
        for (String word : userText.trim().split("\\s+")) {
            if (offered.has(word)) {
                names.add(word);
                words.add(new ArrayList<>());
            } else if (!names.isEmpty()) {
                words.get(words.size() - 1).add(word);
            }
        }
        if (names.isEmpty()) {
            return completion(userText, null);
        }
        JsonArray toolCalls = new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            JsonArray params = offered.getAsJsonArray(names.get(i));
            List<String> values = words.get(i);
            JsonObject arguments = new JsonObject();
            for (int p = 0; p < params.size() && p < values.size(); p++) {
                // the last parameter takes the rest of the words
                String value = p == params.size() - 1 ? String.join(" ", values.subList(p, values.size())) : values.get(p);
                arguments.addProperty(params.get(p).getAsString(), value);
            }
            JsonObject function = new JsonObject();
            function.addProperty("name", names.get(i));
            function.addProperty("arguments", arguments.toString());
            JsonObject toolCall = new JsonObject();
            toolCall.addProperty("id", "call_" + System.nanoTime() + "_" + i);
            toolCall.addProperty("type", "function");
            toolCall.add("function", function);
            toolCalls.add(toolCall);
        }
        return completion(null, toolCalls);
    }

    private static String toolName(JsonArray messages, String toolCallId) {
        for (JsonElement m : messages) {
            JsonObject message = m.getAsJsonObject();
            if (message.has("tool_calls")) {
                for (JsonElement c : message.getAsJsonArray("tool_calls")) {
                    if (toolCallId.equals(c.getAsJsonObject().get("id").getAsString())) {
                        return c.getAsJsonObject().getAsJsonObject("function").get("name").getAsString();
                    }
                }
            }
        }
        return "tool";
    }

    /** A message's text: a string, or the text parts of a multi-part content. */
    private static String text(JsonObject message) {
        JsonElement content = message.get("content");
        if (content == null || content.isJsonNull()) return "";
        if (content.isJsonPrimitive()) return content.getAsString();
        StringBuilder sb = new StringBuilder();
        for (JsonElement part : content.getAsJsonArray()) {
            if (part.getAsJsonObject().has("text")) sb.append(part.getAsJsonObject().get("text").getAsString());
        }
        return sb.toString();
    }

    private static synchronized JsonObject completion(String content, JsonArray toolCalls) {
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", content);
        if (toolCalls != null) message.add("tool_calls", toolCalls);
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add("message", message);
        choice.addProperty("finish_reason", toolCalls != null ? "tool_calls" : "stop");
        JsonArray choices = new JsonArray();
        choices.add(choice);
        // No usage counts are added, unlike the chat.completion format, which reports prompt and
        // completion tokens.
        JsonObject completion = new JsonObject();
        completion.addProperty("id", "chatcmpl-" + (++completions));
        completion.addProperty("object", "chat.completion");
        completion.addProperty("created", System.currentTimeMillis() / 1000);
        // Fixed, whatever model the request names; OpenAI-style APIs report the model that
        // answered.
        completion.addProperty("model", "stand-in");
        completion.add("choices", choices);
        return completion;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        // Only message and type; OpenAI-style errors also carry param and code.
        error.addProperty("type", "invalid_request_error");
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    /** The files of a folder, at the zip's top level. */
    private static byte[] zip(File folder) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File f : folder.listFiles()) {
                if (f.isFile()) {
                    zip.putNextEntry(new ZipEntry(f.getName()));
                    zip.write(Files.readAllBytes(f.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return out.toByteArray();
    }
}
