package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the aircon's Wi-Fi adapter seen over its own access point (the v2 module): the
 * access point's SSID and password, and the adapter's HTTP API (GetProfile, GetMacAddr,
 * GetSsidList, GetSecurityType, GetStatus, PermitRequestRecv, SsidPskSetup, STAConnect,
 * StartRegMode, Regist) answered from its own state on this machine. It joins a router of its
 * list when SsidPskSetup names it with the router's password, and then reaches the server; Regist
 * with its own HASHGUID registers it. Every request is recorded as "METHOD /Path body".
 */
public class SoftApAdapter implements AutoCloseable {

    public final String ssid;
    public final String password;
    public final String hashGuid = "HG-0001";
    public final String commId = "COMM-0001";
    public final String partId = "CS-AB12";
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Routers in reach: SSID to {security type, RSSI, password}. */
    private final Map<String, String[]> routers = new LinkedHashMap<>();
    private final HttpServer server;
    private volatile String routerSsid;
    private volatile boolean serverReached;
    private volatile boolean registered;

    public SoftApAdapter(String ssid, String password) throws IOException {
        this.ssid = ssid;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Puts a router in the adapter's reach. */
    public SoftApAdapter router(String ssid, String security, int rssi, String password) {
        routers.put(ssid, new String[] {security, String.valueOf(rssi), password});
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path + " " + body.trim());
        String answer = "";
        int status = 200;
        switch (path) {
            case "/GetProfile":
                answer = "HASHGUID=" + hashGuid + "\r\nCOMMID=" + commId + "\r\nPARTID=" + partId
                        + "\r\nADPVER=2.0.0\r\nSUPPORTFUNC=DisableTKIP,GetSecurityType\r\n";
                break;
            case "/GetMacAddr":
                answer = "MACADDR=02:00:00:00:00:01\r\n";
                break;
            case "/GetSsidList":
                StringBuilder list = new StringBuilder();
                int n = 1;
                for (Map.Entry<String, String[]> router : routers.entrySet()) {
                    list.append("SSID").append(n++).append('=').append(router.getKey()).append(',')
                            .append(router.getValue()[1]).append(',').append(router.getValue()[0]).append("\r\n");
                }
                answer = list.toString();
                break;
            case "/GetSecurityType":
                String[] router = routers.get(value(body, "SSID"));
                status = router == null ? 404 : 200;
                answer = router == null ? "" : "SECURITYTYPE=" + router[0] + "\r\n";
                break;
            case "/GetStatus":
                answer = "CONSETSTAT:" + (routerSsid == null ? 0 : 1) + "\r\nSTASTAT:" + (routerSsid == null ? 0 : 1)
                        + "\r\nSTACONSTAT:" + (routerSsid == null ? 0 : serverReached ? 2 : 1)
                        + "\r\nEQREGSTAT:" + (registered ? 1 : 0) + "\r\nCURSSID:" + (routerSsid == null ? "" : routerSsid) + "\r\n";
                // The server is reached by the next look after the router is joined.
                serverReached = routerSsid != null;
                break;
            case "/SsidPskSetup":
                String credential = body.trim().replaceFirst("^CREDENTIAL=", "");
                String[] chosen = routers.get(value(credential, "SSID"));
                boolean joined = chosen != null && chosen[2].equals(value(credential, "PSK"));
                routerSsid = joined ? value(credential, "SSID") : null;
                serverReached = false;
                break;
            case "/Regist":
                registered = serverReached && hashGuid.equals(value(body, "HASHGUID"));
                status = registered ? 200 : 500;
                break;
            case "/PermitRequestRecv":
            case "/STAConnect":
            case "/StartRegMode":
                break;
            default:
                status = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The value of KEY in "KEY=value&..." (the app escapes '\', '=', '&' and ',' with '\'). */
    private static String value(String text, String key) {
        for (String part : text.trim().split("(?<!\\\\)&")) {
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1).replaceAll("\\\\(.)", "$1");
            }
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
