/*
 * Stand-ins for the config host (stubs/IndiaChat.json) and the login server (a token per android_id), over TLS.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public final class StandInServers {

    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpsServer configHost = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        configHost.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        configHost.createContext("/AllCommonApps/IndiaChat.json",
                exchange -> send(exchange, Files.readAllBytes(Paths.get("stubs/IndiaChat.json"))));
        HttpsServer loginServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 4000), 0);
        loginServer.setHttpsConfigurator(configHost.getHttpsConfigurator());
        loginServer.createContext("/api/auth/login", exchange -> {
            String androidId = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("android_id=")) {
                    androidId = URLDecoder.decode(field.substring("android_id=".length()), StandardCharsets.UTF_8);
                }
            }
            String answer = androidId.isEmpty() ? "{\"status\":\"failed\"}"
                    : "{\"status\":\"success\",\"token\":\"" + tokens.computeIfAbsent(androidId, id -> UUID.randomUUID().toString()) + "\"}";
            send(exchange, answer.getBytes(StandardCharsets.UTF_8));
        });
        configHost.start();
        loginServer.start();
        started = true;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
