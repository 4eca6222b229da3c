// Backend stand-in for the app's API host: a com.sun.net.httpserver server on 127.0.0.1 (any
// free port) answering in the app's envelope {"status":"success","result":…} or
// {"status":"fail","result":{"error_code","error_msg"}}. Routes come from the area handler
// classes listed in AREAS (those present are loaded); data lives in Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    static final String[] AREAS = {"StartHandler", "ActsHandler", "ActDetailHandler", "UserHandler", "OrderHandler", "ShopHandler", "CityWebHandler"};
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Store store = new Store();
    private final Router router = new Router();

    private StubServer() throws IOException {
        for (String name : AREAS) {
            try {
                ((Area) Class.forName("stubserver." + name).getDeclaredConstructor().newInstance()).routes(router);
            } catch (ClassNotFoundException absent) {
                // area not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String host() {
        return "127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = Router.normalise(ex.getRequestURI().getPath());
        int status = 200;
        JsonObject env = new JsonObject();
        try {
            JsonObject params = new JsonObject();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            String encoding = String.valueOf(ex.getRequestHeaders().getFirst("Content-Encoding")).toLowerCase();
            if (body.length > 0 && encoding.contains("gzip")) {
                body = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
            }
            if (body.length > 0 && !type.contains("multipart")) {
                try {
                    JsonElement b = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (b.isJsonObject()) params = b.getAsJsonObject();
                    else if (b.isJsonArray()) params.add("list", b); // a batch body (system/record2)
                } catch (RuntimeException notJson) {
                    // raw body: its params are in the query
                }
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    if (!params.has(k)) params.addProperty(k, v);
                }
            }
            Map<String, String> vars = new HashMap<>();
            Router.Action action = router.find(method, path, vars);
            if (action == null) {
                System.err.println("[stub-server] no route: " + method + " /" + path);
                status = 404;
                throw new Fail("404", "no such path: " + method + " /" + path);
            }
            Object result;
            synchronized (store) {
                Call call = new Call(method, path, params, vars, ex.getRequestHeaders(), store);
                call.body = body;
                result = action.handle(call);
            }
            if (result instanceof Page) {
                ((Page) result).send(ex);
                return;
            }
            env.addProperty("status", "success");
            env.add("result", result instanceof JsonElement ? (JsonElement) result
                    : result == null ? new JsonObject() : GSON.toJsonTree(result));
        } catch (Fail f) {
            JsonObject err = new JsonObject();
            err.addProperty("error_code", f.code);
            err.addProperty("error_msg", f.getMessage());
            env.addProperty("status", "fail");
            env.add("result", err);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            JsonObject err = new JsonObject();
            err.addProperty("error_code", "500");
            err.addProperty("error_msg", String.valueOf(e));
            env.addProperty("status", "fail");
            env.add("result", err);
        }
        byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println("STUB_SERVER_PORT=" + s.port());
        System.out.flush();
        Thread.currentThread().join();
    }
}
