package cloud;

import app.constants.ServiceConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's cloud REST service: a local HTTP server on this machine that the app's
 * API and JSON base URLs point at while it runs (ServiceConfig's setters). It answers "METHOD path"
 * with what was given through answer(), else from its folder, one file per method and path
 * (FOLDER/GET/api/versions.json answers GET /api/versions; a path whose last part has an
 * extension keeps its name; an empty file answers 204; "{cloud}" in a file stands for this
 * server's address), else 404 (the query plays no part in the answer). It records every request as
 * "METHOD path body", or "METHOD path?query body" when it has a query. stubs/cloud/startup
 * is what a signed-in start-up asks for.
 */
public class CloudServer implements AutoCloseable {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> authorizations = new CopyOnWriteArrayList<>();
    public final List<String> apiKeys = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final File folder;
    private final HttpServer server;

    public CloudServer() throws IOException {
        this(null);
    }

    public CloudServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(key + (query == null ? "" : "?" + query) + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            apiKeys.add(String.valueOf(exchange.getRequestHeaders().getFirst("x-api-key")));
            String body = answers.containsKey(key) ? answers.get(key) : fromFolder(key);
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            int status = statuses.getOrDefault(key, body == null ? 404 : body.isEmpty() ? 204 : 200);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status != 204) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        ServiceConfig.setApiBaseUrl(url("/api"));
        ServiceConfig.setJsonApiUrl(url("/json"));
        ServiceConfig.setStaticLaunchUrl(url("/static"));
        ServiceConfig.setNotificationPageUrl(url("/start/notification.html"));
    }

    private String fromFolder(String key) throws IOException {
        String name = key.replace(' ', '/');
        File file = new File(folder, name.substring(name.lastIndexOf('/')).contains(".") ? name : name + ".json");
        return folder != null && file.isFile() ? Files.readString(file.toPath()).replace("{cloud}", url("")) : null;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Answers "METHOD /path" (path below the server root, e.g. "GET /api/devices") with json. */
    public CloudServer answer(String methodAndPath, String json) {
        answers.put(methodAndPath, json);
        return this;
    }

    /** Answers "METHOD /path" with a bare status code (e.g. 204 for a done PUT or DELETE). */
    public CloudServer answer(String methodAndPath, int status) {
        statuses.put(methodAndPath, status);
        return this;
    }

    @Override
    public void close() throws InterruptedException {
        server.stop(0);
    }
}
