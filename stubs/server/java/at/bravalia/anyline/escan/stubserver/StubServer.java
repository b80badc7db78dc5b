// Stands in for the two outside HTTPS servers the app posts to: the demo-material portal
// (https://portal.example/..., util/EmailDemo) and the readings endpoint
// (https://support.customer.example/api/readings, util/SapSenderTask).
package at.bravalia.anyline.escan.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * A minimal HTTP/1.1 server over TLS, one request per connection. It tells the two services apart
 * by the Host header. The portal keeps the subscribed addresses; the readings endpoint keeps the
 * complete readings it took in. Both start empty on each start.
 */
public final class StubServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private static final List<JsonNode> readings = new CopyOnWriteArrayList<>();
    private static SSLServerSocket serverSocket;
    private static Thread acceptThread;

    private StubServer() {
    }

    /** Starts on the port of the system property stubserver.port, 443 by default. */
    public static void start() throws Exception {
        start(Integer.getInteger("stubserver.port", 443));
    }

    /**
     * Listens on 127.0.0.1 with the key in the PKCS12 store named by the system property
     * stubserver.keystore (default target/stub-certs/server.p12, password stubserver.password,
     * default "changeit").
     */
    public static synchronized void start(int port) throws Exception {
        stop();
        char[] password = System.getProperty("stubserver.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(
                System.getProperty("stubserver.keystore", "target/stub-certs/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        subscribed.clear();
        readings.clear();
        final SSLServerSocket socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        serverSocket = socket;

        acceptThread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    client.setSoTimeout(10000);
                    handle(client);
                } catch (IOException | RuntimeException e) {
                    // a closed server socket ends the loop, a failed connection only itself
                }
            }
        }, "StubServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /**
     * Returns once the accept thread has ended: until then the closed socket may still take a
     * connection.
     */
    public static synchronized void stop() throws IOException, InterruptedException {
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
            acceptThread.join();
        }
    }

    /** The complete readings the readings endpoint took in, in order of arrival. */
    public static List<JsonNode> readings() {
        return readings;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 443));
        Thread.currentThread().join();
    }

    private static void handle(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String[] requestLine = readLine(in).split(" ");
        String host = "";
        int length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            String name = line.substring(0, Math.max(colon, 0)).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("host")) {
                host = value.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            } else if (name.equals("content-length")) {
                length = Integer.parseInt(value);
            }
        }
        byte[] body = in.readNBytes(length);

        String method = requestLine[0];
        String path = requestLine.length > 1 ? requestLine[1] : "";
        OutputStream out = client.getOutputStream();
        if (method.equals("POST") && host.equals("portal.example")) {
            subscribe(out, body);
        } else if (method.equals("POST") && host.equals("support.customer.example")
                && path.equals("/api/readings")) {
            takeReading(out, body);
        } else {
            respond(out, 404, "Not Found", status("Not Found"));
        }
    }

    /** Body: {"mail", "appBundleId", "platform", "intercomUserId"}. */
    private static void subscribe(OutputStream out, byte[] body) throws IOException {
        JsonNode request = parse(body);
        String mail = request.path("mail").asText("").trim().toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(mail).matches()) {
            respond(out, 400, "Bad Request", status("no valid mail"));
        } else if (!subscribed.add(mail)) {
            respond(out, 500, "Internal Server Error", status("Member Exists"));
        } else {
            respond(out, 200, "OK", status("subscribed"));
        }
    }

    /** Body: a SapRequest; answer: a SapResponse, respCode "01" when complete. */
    private static void takeReading(OutputStream out, byte[] body) throws IOException {
        JsonNode request = parse(body);
        ObjectNode response = JSON.createObjectNode();
        if (request.path("messageID").asText("").isEmpty()) {
            response.put("respCode", "02").put("respLine", "messageID missing");
        } else if (request.path("meterID").asText("").isEmpty()) {
            response.put("respCode", "03").put("respLine", "meterID missing");
        } else {
            readings.add(request);
            response.put("respCode", "01").put("respLine", "reading " + request.path("objectID").asText() + " saved");
        }
        respond(out, 200, "OK", response);
    }

    private static JsonNode parse(byte[] body) {
        try {
            JsonNode node = JSON.readTree(body);
            return node != null ? node : JSON.createObjectNode();
        } catch (IOException e) {
            return JSON.createObjectNode();
        }
    }

    private static ObjectNode status(String status) {
        return JSON.createObjectNode().put("status", status);
    }

    private static void respond(OutputStream out, int code, String reason, JsonNode json) throws IOException {
        byte[] body = JSON.writeValueAsBytes(json);
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
