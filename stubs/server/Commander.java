// Stand-in for the commander server in both API types ("0" origin, else portal): the userinfo
// (login) routes; the tokens it knows and their users are in commander/users.json of the data folder.
package server;

import com.google.gson.JsonObject;

final class Commander {

    private Commander() {
    }

    static void register(StandInServer server) {
        server.route("POST bot-mobile/web/auth/uic/userinfo", call -> {
            JsonObject user = user(server, call);
            return StandInServer.json(user == null ? envelope("1022009", "未登录", null, null) : envelope("0", "成功", user, null));
        });
        server.route("POST opt/cmd/1.0.0/uic/userinfo", call -> {
            JsonObject user = user(server, call);
            return StandInServer.json(user == null ? envelope("1022009", "未登录", null, null) : envelope("10000", "成功", null, user));
        });
    }

    /** The user of the call's token (header authorization), or null when the commander does not know it. */
    static JsonObject user(StandInServer server, StandInServer.Call call) throws Exception {
        String token = call.header("authorization");
        JsonObject users = server.data("commander/users.json").getAsJsonObject();
        return token == null || !users.has(token) ? null : users.getAsJsonObject(token);
    }

    static JsonObject envelope(String code, String msg, JsonObject data, JsonObject bizData) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (data != null) result.add("data", data);
        if (bizData != null) result.add("bizData", bizData);
        return result;
    }
}
