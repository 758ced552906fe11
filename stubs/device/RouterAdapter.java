package device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the aircon's Wi-Fi adapter on the home network (Wi-Fi setup v1, the router path).
 * It answers an SSDP-style M-SEARCH for its device type, sent to the broadcast address of its /24
 * on UDP port 50125, with its HASHGUID, COMMID, PARTID and LOCATION (its address), and accepts a
 * POST of its own HASHGUID to /hashguid on TCP port 80 of that address. Its own values are
 * settings, system properties adapter.address (default 127.0.0.1, this machine), adapter.type,
 * adapter.hashguid, adapter.commid and adapter.partid. It records every request it gets.
 */
public class RouterAdapter implements AutoCloseable {

    public final String address = System.getProperty("adapter.address", "127.0.0.1");
    public final String type = System.getProperty("adapter.type", "AirconAdapter");
    public final String hashGuid = System.getProperty("adapter.hashguid", "0123456789abcdef0123456789abcdef");
    public final String commId = System.getProperty("adapter.commid", "C0001");
    public final String partId = System.getProperty("adapter.partid", "CS-X1");
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final DatagramSocket search;
    private final ServerSocket http;

    public RouterAdapter() throws IOException {
        search = new DatagramSocket(new InetSocketAddress(address.substring(0, address.lastIndexOf('.')) + ".255", 50125));
        http = new ServerSocket(80, 0, InetAddress.getByName(address));
        start(this::answerSearches);
        start(this::answerPosts);
    }

    private static void start(Runnable loop) {
        Thread thread = new Thread(loop);
        thread.setDaemon(true);
        thread.start();
    }

    private void answerSearches() {
        byte[] buffer = new byte[1024];
        while (!search.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                search.receive(packet);
                String request = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
                requests.add(request);
                String st = "urn:schemas-upnp-org:device:" + type + ":1";
                if (request.startsWith("M-SEARCH * HTTP/1.1\r\n") && request.contains("\r\nMAN: \"ssdp:discover\"\r\n")
                        && request.contains("\r\nST: " + st + "\r\n")) {
                    byte[] answer = ("HTTP/1.1 200 OK\r\nST: " + st + "\r\nHASHGUID=" + hashGuid + "\r\nCOMMID=" + commId
                            + "\r\nPARTID=" + partId + "\r\nLOCATION=" + address + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    search.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void answerPosts() {
        while (!http.isClosed()) {
            try (Socket socket = http.accept()) {
                socket.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder request = new StringBuilder();
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    request.append(line).append("\r\n");
                }
                String body = in.readLine();
                requests.add(request + "\r\n" + body);
                boolean accepted = request.toString().startsWith("POST http://" + address + "/hashguid ")
                        && ("HASHGUID=" + hashGuid).equals(body);
                OutputStream out = socket.getOutputStream();
                out.write((accepted ? "HTTP/1.1 200 OK\r\n\r\n" : "HTTP/1.1 400 Bad Request\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // closed, or the app hung up
            }
        }
    }

    @Override
    public void close() {
        search.close();
        try {
            http.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
