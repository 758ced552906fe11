package testsupport;

import android.app.Activity;
import android.os.AsyncTask;

import app.auth.Auth0LoginHelper;
import app.auth.model.AuthToken;
import app.constants.ServiceConfig;
import auth.AuthException;
import provider.LoginCallback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The cloud service for tests: a local HTTP server that answers each path with the JSON a test
 * gives (404 otherwise) and records every request as "METHOD path body". The app's API and JSON
 * base URLs point at it while it runs.
 */
public final class LocalCloud implements AutoCloseable {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> authorizations = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(exchange.getRequestMethod() + " " + path + " "
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            String body = answers.get(exchange.getRequestMethod() + " " + path);
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            int status = statuses.getOrDefault(exchange.getRequestMethod() + " " + path, body == null ? 404 : 200);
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
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Answers "METHOD /path" (path below the server root, e.g. "GET /api/devices") with json. */
    public LocalCloud answer(String methodAndPath, String json) {
        answers.put(methodAndPath, json);
        return this;
    }

    /** Answers "METHOD /path" with a bare status code (e.g. 204 for a done PUT or DELETE). */
    public LocalCloud answer(String methodAndPath, int status) {
        statuses.put(methodAndPath, status);
        return this;
    }

    /** Runs the main looper, 50 ms at a time for up to 5 s, while the app's work is still pending. */
    public static void idleWhile(BooleanSupplier pending) throws InterruptedException {
        for (int i = 0; i < 100 && pending.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Signs in through the app's login (the sign-in stand-in) and stores the tokens as the app does. */
    public static void signIn(Activity activity) {
        Auth0LoginHelper helper = new Auth0LoginHelper(activity);
        helper.login(activity, new LoginCallback() {
            @Override
            public void onSuccess(AuthToken token) {
                helper.saveCredentials(token, Auth0LoginHelper.STATUS_ALL, null);
            }

            @Override
            public void onFailure(AuthException error) {
                throw new AssertionError(error);
            }
        }, false);
    }

    /**
     * Waits (up to 10 s) for the app's background tasks to end first, so that none of them posts
     * its result into the next test.
     */
    @Override
    public void close() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        server.stop(0);
    }
}
