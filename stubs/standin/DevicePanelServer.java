// Stand-in for the maker's device panel (a licence server: app info by MAC / device key, AUTH login, playlist
// polling). It ALWAYS refuses: every request gets HTTP 403 and no app info, so no device is ever registered.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DevicePanelServer {
    /** The device panel's paths (app info / playlist polling, AUTH login). */
    public static final String[] PATHS = {"/api/app_info.php", "/api/auth.php"};

    private static final byte[] REFUSAL =
            "{\"status\":\"error\",\"message\":\"Dispositivo n\u00e3o cadastrado\"}".getBytes(StandardCharsets.UTF_8);

    /** Every request it got, as "path body" (so a try or test can see what the app posted). */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    private DevicePanelServer() {
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) that only refuses; stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        register(server);
        server.start();
        return server;
    }

    /** Adds the refusing paths to another server (the maker's other endpoints share one host). */
    public static void register(HttpServer server) {
        for (String path : PATHS) {
            server.createContext(path, DevicePanelServer::refuse);
        }
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            REQUESTS.add(exchange.getRequestURI().getPath() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(403, REFUSAL.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(REFUSAL);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        HttpServer server = start(port);
        System.out.println("Painel de dispositivos (sempre recusa) em http://127.0.0.1:" + server.getAddress().getPort());
    }
}
