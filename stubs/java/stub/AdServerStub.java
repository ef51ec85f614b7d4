/*
 * Stand-in for the ad server (sdk.adserver.example and app.adserver.example, mapped to 127.0.0.1 by
 * stubs/hosts), which can't be had here. A small HTTPS server on 127.0.0.1:443 serving only what its
 * caller put in: /fresh.s the slot configs, /api.m an ad for each position added, /video/ its body.
 * Its certificate, for both names, is in stubs/adserver.p12, which the tests' JVM trusts (pom.xml).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AdServerStub {

    private static final String VIDEO_PATH = "/video/";
    private static final Map<String, String> slots = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> videos = new ConcurrentHashMap<>();
    private static HttpsServer server;

    /** Called inside a test, where Robolectric's TLS provider, the one the SDK uses, is in place. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        SSLContext tls;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/fresh.s", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String slot = slots.get(String.valueOf(query(exchange).get("key")));
                send(exchange, 200, (slot == null ? "{\"status\":404}"
                        : "{\"status\":200,\"data\":" + slot + "}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/api.m", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String posId = query(exchange).get("posId");
                String ads = posId == null || !videos.containsKey(posId) ? ""
                        : "{\"video\":{\"url\":\"https://app.adserver.example" + VIDEO_PATH + posId + "\"}}";
                send(exchange, 200, ("{\"ads\":[" + ads + "]}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(VIDEO_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] video = videos.get(exchange.getRequestURI().getPath().substring(VIDEO_PATH.length()));
                send(exchange, video == null || video.length == 0 ? 404 : 200, video);
            }
        });
        server.start();
    }

    /** A slot: its rations (a JSON array), the ad size and its extra (a JSON object). */
    public static void putSlot(String key, String rations, int width, int height, String extra) {
        slots.put(key, "{\"rations\":" + rations + ",\"width\":" + width + ",\"height\":" + height
                + ",\"extra\":" + extra + "}");
    }

    /** An ad for the position, whose video is that body; an empty body is not found. */
    public static void putAd(String posId, byte[] video) {
        videos.put(posId, video);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        boolean empty = body == null || body.length == 0;
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
