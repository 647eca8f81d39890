/*
 * Stand-in for the servers the app calls, which this machine can't reach: the login and free API,
 * the public-IP service, the EPG grid and the channel logos. The JVM's hosts file (hosts beside this
 * folder) points their hosts at this machine, and one HTTPS server on port 443 answers for all of
 * them from the data files there: accounts.properties, channels.json and logos/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {

    private static final Path DIR = Paths.get("stubs", "backend");
    private static HttpsServer server;

    /** A path whose requests get no answer, as when that server is down; null answers all. */
    public static volatile String downPath;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendStub::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(downPath)) {
            exchange.close();
            return;
        }
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        try {
            switch (path) {
                case "/": // the public-IP service
                case "/epg/usa/grid":
                    send(exchange, 200, new JSONObject().put("ip", caller).toString());
                    break;
                case "/api/sub/get.ktv":
                    Properties accounts = new Properties();
                    try (InputStream in = Files.newInputStream(DIR.resolve("accounts.properties"))) {
                        accounts.load(in);
                    }
                    String email = header(exchange, "x-api-u").replaceFirst("^usr:", "");
                    boolean known = header(exchange, "x-api-k").equals(accounts.getProperty(email));
                    send(exchange, 200, known ? success("Welcome " + email, false) : failure("Wrong email or password"));
                    break;
                case "/api/free.ktv":
                    boolean hasIP = !header(exchange, "x-api-ip").replaceFirst("^ip:", "").isEmpty();
                    send(exchange, 200, hasIP ? success("Welcome to the free channels", true) : failure("No IP address given"));
                    break;
                default:
                    Path logo = DIR.resolve(path.substring(1)).normalize();
                    if (path.startsWith("/logos/") && logo.startsWith(DIR.resolve("logos")) && Files.isRegularFile(logo)) {
                        exchange.getResponseHeaders().set("Content-Type", "image/png");
                        send(exchange, 200, Files.readAllBytes(logo));
                    } else {
                        send(exchange, 404, "Not found: " + path);
                    }
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString());
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static String success(String message, boolean freeOnly) throws IOException, JSONException {
        JSONArray all = new JSONArray(new String(Files.readAllBytes(DIR.resolve("channels.json")), StandardCharsets.UTF_8));
        JSONArray channels = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (!freeOnly || all.getJSONObject(i).optBoolean("free")) {
                channels.put(all.getJSONObject(i));
            }
        }
        return new JSONArray().put(new JSONObject().put("status", "success").put("message", message)
                .put("channels", channels)).toString();
    }

    private static String failure(String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("status", "failure").put("message", message)).toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
