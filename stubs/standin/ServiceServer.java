/*
 * Stand-in for the app's server (https://api.service.example/tmgg/ and the other *.example hosts the code
 * names), which can't be had here. It listens on loopback (HTTPS on port 443); the hosts reach it through
 * the JVM's hosts file (-Djdk.net.hosts.file) and its certificate through the trust store
 * (-Djavax.net.ssl.trustStore), both set by the build. Plain HTTP pages are served on port 80, where the JVM's
 * proxy setting also sends the development pattern server's fixed address. Every request is the app's JSON envelope
 * {HEADER: {SERVICE, DOMAIN, API, ...}, BODY}; the answer is {HEADER: {RET_CODE}, BODY}.
 * Membership and auth are a sign-in service: plain answers (a new user per CreateAnonymous, a new access
 * token per GetAccessToken). It offers no chat backgrounds. Every other API is acknowledged with RET_CODE 0 and an empty body, and all
 * requests are kept so that a run can show what the app sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class ServiceServer {

    private static ServiceServer running;

    /** Every request received, as "SERVICE/DOMAIN/API"; one log per JVM, as there is one server. */
    @SuppressWarnings("unchecked")
    public final List<String> requests = (List<String>) System.getProperties().computeIfAbsent("standin.server.requests",
            key -> Collections.synchronizedList(new ArrayList<String>()));
    private final AtomicInteger nextId = new AtomicInteger(1);
    private HttpsServer server;

    /**
     * Starts the server once per JVM (test classes in other Robolectric sandboxes share it), with the key store
     * named by -Dstandin.keystore (password -Dstandin.storepass).
     */
    public static synchronized ServiceServer start() throws Exception {
        if (running == null && System.getProperties().putIfAbsent("standin.server.started", "true") != null) {
            running = new ServiceServer();
        }
        if (running == null) {
            ServiceServer s = new ServiceServer();
            KeyStore keyStore = KeyStore.getInstance("JKS");
            char[] password = System.getProperty("standin.storepass", "standin").toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            s.server.setHttpsConfigurator(new HttpsConfigurator(context));
            s.server.createContext("/", s::handle);
            s.server.start();
            // plain HTTP: the http:// pages, and the development pattern server at the fixed address that the JVM's
            // proxy setting (-Dhttp.proxyHost) points at this machine
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            http.createContext("/", s::handlePage);
            http.start();
            running = s;
        }
        return running;
    }

    private void handle(HttpExchange exchange) {
        try {
            JSONObject answer = new JSONObject();
            JSONObject body = new JSONObject();
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                JSONObject header = request.getJSONObject("HEADER");
                String api = header.optString("API");
                requests.add(header.optString("SERVICE") + "/" + header.optString("DOMAIN") + "/" + api);
                if ("CreateAnonymous".equals(api)) {
                    int id = nextId.getAndIncrement();
                    body.put("USER_ID", id);
                    body.put("DEVICE_ID", id);
                    body.put("AUTH_ID", id);
                    body.put("AUTH_PASSWORD", UUID.randomUUID().toString());
                } else if ("GetAccessToken".equals(api)) {
                    body.put("ACCESS_TOKEN", UUID.randomUUID().toString());
                    body.put("ACCESS_TOKEN_EXPIRE_YMDT", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                            .format(new Date(System.currentTimeMillis() + 60 * 60 * 1000L)));
                } else if ("GetCurrentBgUpdateList".equals(api)) {
                    // this server offers no chat backgrounds
                    body.put("BGUPDATE_LIST", new org.json.JSONArray());
                }
            } else {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            JSONObject header = new JSONObject();
            header.put("RET_CODE", 0);
            answer.put("HEADER", header);
            answer.put("BODY", body);
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** A page: the pattern table of the development server (this server has no patterns), or a plain page. */
    private void handlePage(HttpExchange exchange) {
        try {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String page = exchange.getRequestURI().getPath().startsWith("/spyce/")
                    ? "<html><body><table><thead><tr><th>ID</th><th>PATTERN_ID</th><th>REG_EXP</th></tr></thead>"
                            + "<tbody></tbody></table></body></html>"
                    : "<html><body>" + exchange.getRequestURI().getPath() + "</body></html>";
            byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
