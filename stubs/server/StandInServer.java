// Stand-in for the servers the app talks to (the commander in both API types, the agent backend and
// the socket endpoint): one program on 127.0.0.1:<port>, its routes in one table, its data
// read from a folder (stubs/server-data). Start: java server.StandInServer <port> [data folder].
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoWSD;

public class StandInServer extends NanoWSD {

    /** One route: answers a call. */
    public interface Route {
        Response serve(Call call) throws Exception;
    }

    /** "METHOD path" (path as the app's API interfaces write it, without the base URL) -> route. */
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final File data;
    private static final Gson GSON = new Gson();

    public StandInServer(int port, File data) {
        super("127.0.0.1", port);
        this.data = data;
        // the table: each part of the stand-in adds its routes here
        Commander.register(this);
        AgentBackend.register(this);
        CommanderWork.register(this);
    }

    public void route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    /** A file of the data folder. */
    public File file(String path) {
        return new File(data, path);
    }

    /** A JSON data file of the data folder; "//" comments at its top say what it stands in for. */
    public JsonElement data(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(data, path).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** The web socket endpoint (any path): SocketEndpoint. */
    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new SocketEndpoint(handshake);
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        String path = session.getUri();
        // the base URL may carry a path of its own: the longest route the path ends with wins
        Route route = null;
        int matched = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            if (key[0].equals(session.getMethod().name()) && path.endsWith("/" + key[1]) && key[1].length() > matched) {
                route = e.getValue();
                matched = key[1].length();
            }
        }
        try {
            Call call = new Call(session);
            System.out.println("StandInServer " + session.getMethod() + " " + path + " " + call.text());
            if (route == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no route " + path);
            }
            return route.serve(call);
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    public static Response json(Object body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", GSON.toJson(body));
    }

    public static Response bytes(byte[] body) {
        return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(body), body.length);
    }

    /** A request as the routes see it. */
    public static class Call {
        public final IHTTPSession session;
        public final byte[] body;

        Call(IHTTPSession session) throws IOException {
            this.session = session;
            String length = session.getHeaders().get("content-length");
            int n = length == null ? 0 : Integer.parseInt(length);
            byte[] buf = new byte[n];
            InputStream in = session.getInputStream();
            int read = 0;
            while (read < n) {
                int r = in.read(buf, read, n - read);
                if (r < 0) break;
                read += r;
            }
            this.body = buf;
        }

        public String header(String name) {
            return session.getHeaders().get(name.toLowerCase());
        }

        public String param(String name) {
            List<String> values = session.getParameters().get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(text()).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File data = new File(args.length > 1 ? args[1] : "stubs/server-data");
        StandInServer server = new StandInServer(port, data);
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("StandInServer listening on http://127.0.0.1:" + server.getListeningPort() + "/ with data " + data.getAbsolutePath());
    }
}
