// Stand-in for the agent backend (the app's customer URL): process_record/add keeps the outcome of
// each skill run for the user of the call's token. Further agent routes join here.
package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class AgentBackend {

    /** The process records received, each with the userId of its caller. */
    static final List<JsonObject> PROCESS_RECORDS = new CopyOnWriteArrayList<>();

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
    }

    static JsonObject result(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }
}
