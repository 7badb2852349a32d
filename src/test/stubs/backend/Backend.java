// Stand-in for the app's backend (it cannot be had): one small HTTP server on 127.0.0.1, JDK only, started by the
// console and the tests. It routes by URL key (the paths of remoteconfig.properties) and keeps one in-memory state.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {

    public interface Route {
        void handle(HttpExchange exchange, byte[] body) throws IOException;
    }

    public static final Gson GSON = new Gson();

    /** The state all parts share. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    private final Properties settings = new Properties();
    private final HttpServer server;

    private Backend() throws IOException {
        try (InputStream in = Backend.class.getClassLoader().getResourceAsStream("remoteconfig.properties")) {
            settings.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }

    /** Starts the server on a free port and points the app's settings at it. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        WebPages.register(backend);
        backend.server.start();
        FilePart.register(backend);
        AccountPart.register(backend);
        ImPart.register(backend);
        TrackerPart.register(backend);
        GroupPart.register(backend);
        ConversationPart.register(backend);
        PatchPart.register(backend);
        GatewayPart.register(backend);
        System.setProperty("base.url", backend.baseUrl());
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The URL of a key's path on this server. */
    public String url(String urlKey) {
        return baseUrl() + settings.getProperty(urlKey);
    }

    /** Serves the URL key's path; each request served is printed. */
    public void route(String urlKey, Route route) {
        server.createContext(settings.getProperty(urlKey), exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                System.out.println("server " + urlKey + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                route.handle(exchange, in.readAllBytes());
            } catch (RuntimeException e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void json(HttpExchange exchange, Object value) throws IOException {
        reply(exchange, 200, "application/json", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
    }
}
