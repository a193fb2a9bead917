// Stand-in for the commander's work routes in both API types ("0" origin, else portal): it hands out,
// one per take, the work queued in commander/work.json of the data folder (and what
// POST stand-in/commander/work queues), makes each work's package from its plain script in
// commander/scripts (main.sz: the script AES-encrypted as hex, the way the app's AESUtil decrypts it;
// main.js: the script as it is; the package id follows the content), serves it as
// application/octet-stream, and keeps the status reports and engine logs the phone sends (read back
// by GET stand-in/commander/reports). A work marked "stop": true is asked to stop in the reply to its
// RUNNING report, as when the commander's operator stops it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

final class CommanderWork {

    /** workStatus numbers of the protocol. */
    private static final int RUNNING = 1, STOPPING = 4;
    private static final String PASSWORD = "COMMANDER_JOB_INPUT_PARAM_PASSWORD";

    private final StandInServer server;
    private final Deque<JsonObject> queue = new ArrayDeque<>();
    /** Work handed out, with the ids it was given. */
    private final List<JsonObject> taken = new ArrayList<>();
    /** Package id -> the work whose script and format make it. */
    private final Map<Long, JsonObject> packages = new HashMap<>();
    private final JsonArray reports = new JsonArray();
    private final JsonArray logs = new JsonArray();
    private int count;

    private CommanderWork(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        CommanderWork work = new CommanderWork(server);
        if (server.file("commander/work.json").exists()) {
            try {
                for (JsonElement e : server.data("commander/work.json").getAsJsonArray()) {
                    work.queue.add(e.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.route("POST stand-in/commander/work", call -> StandInServer.json(work.queue(call.json())));
        server.route("GET stand-in/commander/reports", call -> StandInServer.json(work.reports()));

        server.route("POST bot-mobile/web/work/takeWorkToExecute", call -> {
            if (Commander.user(server, call) == null) return StandInServer.json(Commander.envelope("1022009", "未登录", null, null));
            JsonObject w = work.take();
            JsonObject data = new JsonObject();
            data.addProperty("exists", w != null);
            if (w != null) {
                for (String key : new String[]{"packageId", "jobId", "workId", "workExecuteId", "inputParam", "jobName", "processName"}) {
                    data.add(key, w.get(key));
                }
            }
            return StandInServer.json(Commander.envelope("0", "成功", data, null));
        });
        server.route("POST opt/cmd/1.0.0/bot/work/v3/takeWork", call -> {
            if (Commander.user(server, call) == null) return StandInServer.json(Commander.envelope("20001", "未登录", null, null));
            JsonObject w = work.take();
            JsonObject data = new JsonObject();
            data.addProperty("isExists", w != null);
            if (w != null) {
                for (String key : new String[]{"uuid", "workExecuteUuid", "packageUuid", "jobUuid", "inputParam", "jobName", "processName"}) {
                    data.add(key, w.get(key));
                }
            }
            return StandInServer.json(Commander.envelope("10000", "成功", data, null));
        });

        server.route("POST bot-mobile/web/package/download", call -> work.download(call.json().get("packageId").getAsLong()));
        server.route("POST opt/cmd/1.0.0/process/package-detail", call -> {
            String uuid = call.json().get("packageUuid").getAsString();
            Long id = work.packageOf(uuid);
            if (id == null) return StandInServer.json(Commander.envelope("10001", "流程包不存在", null, null));
            JsonObject data = new JsonObject();
            data.addProperty("packagePath", String.valueOf(id));
            return StandInServer.json(Commander.envelope("10000", "成功", data, null));
        });
        server.route("GET file/download", call -> work.download(Long.parseLong(call.param("fileId"))));

        server.route("POST bot-mobile/web/work/report", call -> {
            JsonObject report = call.json();
            JsonObject w = work.report(report, "jobId", report.get("jobId").getAsString());
            JsonObject data = reply(report, w);
            data.add("workId", report.get("workId"));
            data.add("workExecuteId", report.get("workExecuteId"));
            data.add("jobId", report.get("jobId"));
            return StandInServer.json(Commander.envelope("0", "成功", data, null));
        });
        server.route("POST opt/cmd/1.0.0/bot/work/v1/report", call -> {
            JsonObject report = call.json();
            JsonObject w = work.report(report, "uuid", report.get("workUuid").getAsString());
            JsonObject data = reply(report, w);
            data.add("workUuid", report.get("workUuid"));
            data.add("workExecuteUuid", report.get("workExecuteUuid"));
            data.add("jobUuid", w == null ? null : w.get("jobUuid"));
            return StandInServer.json(Commander.envelope("10000", "成功", data, null));
        });
        server.route("POST bot-mobile/web/workLog/reportEngineLog", call -> StandInServer.json(Commander.envelope("0", "成功", work.log(call.json()), null)));
        server.route("POST opt/cmd/1.0.0/bot/engine/work/v1/reportLog", call -> StandInServer.json(Commander.envelope("10000", "成功", work.log(call.json()), null)));
    }

    private synchronized JsonObject queue(JsonObject w) {
        queue.add(w);
        JsonObject result = new JsonObject();
        result.addProperty("queued", queue.size());
        return result;
    }

    /** The next queued work with the ids of both API types, or null. */
    private synchronized JsonObject take() throws Exception {
        JsonObject w = queue.poll();
        if (w == null) return null;
        w = w.deepCopy();
        int n = ++count;
        long packageId = packageId(w);
        packages.put(packageId, w);
        w.addProperty("packageId", packageId);
        w.addProperty("jobId", String.valueOf(1000 + n));
        w.addProperty("workId", 2000 + n);
        w.addProperty("workExecuteId", 3000 + n);
        w.addProperty("packageUuid", "pkg-" + packageId);
        w.addProperty("jobUuid", "job-" + n);
        w.addProperty("uuid", "work-" + n);
        w.addProperty("workExecuteUuid", "exec-" + n);
        taken.add(w);
        return w;
    }

    /** Follows the package's content: its format and its script. */
    private long packageId(JsonObject w) throws Exception {
        CRC32 crc = new CRC32();
        crc.update((format(w) + "\n" + w.get("script").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
        File script = script(w);
        if (script.exists()) crc.update(Files.readAllBytes(script.toPath()));
        return crc.getValue();
    }

    private static String format(JsonObject w) {
        return w.has("package") ? w.get("package").getAsString() : "main.sz";
    }

    private File script(JsonObject w) {
        return server.file("commander/scripts/" + w.get("script").getAsString());
    }

    private synchronized Long packageOf(String uuid) {
        for (Long id : packages.keySet()) {
            if (("pkg-" + id).equals(uuid)) return id;
        }
        return null;
    }

    private NanoHTTPD.Response download(long packageId) throws Exception {
        JsonObject w;
        synchronized (this) {
            w = packages.get(packageId);
        }
        File script = w == null ? null : script(w);
        if (script == null || !script.exists()) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "no package " + packageId);
        }
        String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
        String format = format(w);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(format));
            zip.write((format.equals("main.sz") ? encrypt(text) : text).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return StandInServer.bytes(bytes.toByteArray());
    }

    /** AES/ECB/PKCS5Padding, the key the MD5 of the password, as upper-case hex. */
    private static String encrypt(String text) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(PASSWORD.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** Keeps the report; returns the taken work it is about (key = value), or null. */
    private synchronized JsonObject report(JsonObject report, String key, String value) {
        reports.add(report);
        for (JsonObject w : taken) {
            if (w.has(key) && w.get(key).getAsString().equals(value)) return w;
        }
        return null;
    }

    /** The reply's common part: a work marked to stop is asked to in the reply to its RUNNING report. */
    private static JsonObject reply(JsonObject report, JsonObject w) {
        int status = report.get("workStatus").getAsInt();
        boolean stop = w != null && w.has("stop") && w.get("stop").getAsBoolean() && status == RUNNING;
        JsonObject data = new JsonObject();
        data.add("requestUuid", report.get("requestUuid"));
        data.addProperty("botReport", true);
        data.addProperty("botSuccess", true);
        data.add("botStatus", report.get("robotStatus"));
        data.addProperty("workReport", true);
        data.addProperty("workSuccess", !stop);
        data.addProperty("workStatus", stop ? STOPPING : status);
        return data;
    }

    private synchronized JsonObject log(JsonObject request) {
        logs.addAll(request.getAsJsonArray("logs"));
        JsonObject data = new JsonObject();
        data.add("requestUuid", request.get("requestUuid"));
        return data;
    }

    private synchronized JsonObject reports() {
        JsonObject result = new JsonObject();
        result.add("reports", reports.deepCopy());
        result.add("logs", logs.deepCopy());
        return result;
    }
}
