/*
 * Stand-in of the utility's HTTP API server, for runs and tests on this machine (not the real
 * server). JDK HTTP server on 127.0.0.1; data held in memory, seeded from stubs/server/data.json
 * (system property stub.data), so writes change what later reads return. Every answer is the
 * envelope the app parses: {responseCode "100000" | "100001", message, result[, args]}.
 *
 * Start: StubServer server = StubServer.startForApp(); ... server.stop(); (the port of the app's
 * R.string.server_url), or main() (port from system property stub.port, default 8089).
 * Endpoints: each area has its own Api file whose register(server) calls
 * server.handle("app/path", req -> result); add the Api class to APIS below (one line).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nortalor.base.BaseApplication;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    /** An endpoint area: registers its paths on the server. */
    public interface Api {
        void register(StubServer server);
    }

    /** The endpoint areas, one line each. Add yours here. */
    private static final Api[] APIS = {
            MapApi::register,
            CardApi::register,
            LocationApi::register,
            UploadApi::register,
            FilesApi::register,
    };

    public static final String SUCCESS = "100000";
    public static final String FAULT = "100001";

    /** Answers one request: a Reply as given, anything else as the result of a success envelope. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A refusal the app shows as its message. */
    public static class Fault extends RuntimeException {
        public Fault(String message) {
            super(message);
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        /** Query and url-encoded form fields. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange, String path) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = path;
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            this.body = exchange.getRequestBody().readAllBytes();
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** A full answer: an envelope with args, or raw bytes (files, pages). */
    public static class Reply {
        final String contentType;
        final byte[] bytes;

        private Reply(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply envelope(String code, String message, Object result, Object args) {
            JSONObject json = new JSONObject(true);
            json.put("responseCode", code);
            json.put("message", message);
            json.put("result", result);
            if (args != null) {
                json.put("args", args);
            }
            return json(json, SerializerFeature.WriteMapNullValue);
        }

        /** A JSON body of any other shape. */
        public static Reply json(Object body, SerializerFeature... features) {
            return raw("application/json; charset=utf-8", JSON.toJSONString(body, features).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply paged(Object result, int total) {
            JSONObject args = new JSONObject();
            args.put("total", total);
            return envelope(SUCCESS, "成功", result, args);
        }

        public static Reply raw(String contentType, byte[] bytes) {
            return new Reply(contentType, bytes);
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final JSONObject data;

    private StubServer(int port, JSONObject data) throws IOException {
        this.data = data;
        // Several builds share this machine: wait (up to five minutes) for another run's server to end.
        HttpServer created = null;
        for (long end = System.currentTimeMillis() + 300000; created == null; ) {
            try {
                created = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        http = created;
        http.createContext("/", this::dispatch);
    }

    public static StubServer start(int port) throws IOException {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        StubServer server = new StubServer(port,
                JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Feature.OrderedField));
        for (Api api : APIS) {
            api.register(server);
        }
        server.http.start();
        return server;
    }

    /** Starts the stand-in on the port of the app's server URL setting (R.string.server_url). */
    public static StubServer startForApp() throws IOException {
        return start(URI.create(BaseApplication.getInstance().getString(R.string.server_url)).getPort());
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("stub.port", "8089"));
        start(port);
        System.out.println("Server stand-in on http://127.0.0.1:" + port + "/ (Ctrl-C ends it)");
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Serves path (relative, without a leading "/") with handler; a path ending in "/" serves
     * every path under it.
     */
    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The in-memory data, seeded from the data file: one key per area. */
    public JSONObject data() {
        return data;
    }

    private Handler find(String path) {
        Handler handler = handlers.get(path);
        for (int i = path.lastIndexOf('/'); handler == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
            handler = handlers.get(path.substring(0, i + 1));
        }
        return handler;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Reply reply;
        int status = 200;
        try {
            Handler handler = find(path);
            if (handler == null) {
                status = 404;
                reply = Reply.envelope(FAULT, "no such path: " + path, null, null);
            } else {
                Object result;
                synchronized (data) {
                    result = handler.handle(new Request(exchange, path));
                }
                reply = result instanceof Reply ? (Reply) result : Reply.envelope(SUCCESS, "成功", result, null);
            }
        } catch (Fault fault) {
            reply = Reply.envelope(FAULT, fault.getMessage(), null, null);
        } catch (Exception e) {
            status = 500;
            reply = Reply.envelope(FAULT, String.valueOf(e), null, null);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }
}
