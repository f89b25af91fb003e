// Stand-in for the maker's own endpoints (theme id, theme colours, logo, background, QR page at panel.example / portal.example), served from a JSON data file.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app reaches these paths once the system property "unitv.maker" points panel.example and portal.example here
 * (app.common.MakerEndpoints):
 * <ul>
 *   <li>GET /api/get_theme.php?mac=M -> {"theme_id":"N"} (the device's theme, else the data's default)</li>
 *   <li>GET /api/cores.php?mac=M -> the theme colours object (the device's, else the default)</li>
 *   <li>GET /bnsc/ibo/img/logo.png, /bnsc/ibo/img/bg.jpg, /bnsc/ibo/img/bg/ID.jpg -> the image files the data names</li>
 *   <li>GET /bnsc/ibo/api/qr.php?mac=M -> the QR page (the data's HTML, with {mac} filled in)</li>
 * </ul>
 * Data file (JSON; image paths are relative to it):
 * {"theme_id": "1", "colors": {...}, "devices": {"MAC": {"theme_id": "3", "colors": {...}}},
 *  "logo": "logo.png", "background": "bg.png", "backgrounds": {"ID": "file"}, "qr_page": "<html>...{mac}...</html>"}
 * A field the data lacks answers 404. The data file is read again on every request, so a test may change it.
 * Run: java standin.MakerServer PORT DATA_FILE
 */
public final class MakerServer {

    private MakerServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("uso: MakerServer PORTA ARQUIVO_DE_DADOS");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Maker stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port) and returns it; stop it with server.stop(0). */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/get_theme.php", ex -> handle(ex, dataFile, "theme"));
        server.createContext("/api/cores.php", ex -> handle(ex, dataFile, "colors"));
        server.createContext("/bnsc/ibo/img/", ex -> handle(ex, dataFile, "image"));
        server.createContext("/bnsc/ibo/api/qr.php", ex -> handle(ex, dataFile, "qr"));
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex, Path dataFile, String kind) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject data = JsonParser.parseString(
                    new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JsonObject device = device(data, query.get("mac"));
            switch (kind) {
                case "theme": {
                    JsonElement id = pick(device, data, "theme_id");
                    if (id == null) { notFound(ex); return; }
                    JsonObject body = new JsonObject();
                    body.addProperty("theme_id", id.getAsString());
                    send(ex, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "colors": {
                    JsonElement colors = pick(device, data, "colors");
                    if (colors == null) { notFound(ex); return; }
                    send(ex, 200, "application/json", colors.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "qr": {
                    JsonElement page = data.get("qr_page");
                    if (page == null) { notFound(ex); return; }
                    String mac = escape(query.getOrDefault("mac", ""));
                    send(ex, 200, "text/html; charset=utf-8",
                            page.getAsString().replace("{mac}", mac).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                default: {
                    String name = image(data, ex.getRequestURI().getPath().substring("/bnsc/ibo/img/".length()));
                    Path file = name == null ? null : dataFile.toAbsolutePath().getParent().resolve(name);
                    if (file == null || !Files.isRegularFile(file)) { notFound(ex); return; }
                    String lower = name.toLowerCase(Locale.ROOT);
                    String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg";
                    send(ex, 200, type, Files.readAllBytes(file));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The file the data names for an image path: logo.png, bg.jpg or bg/ID.jpg. */
    private static String image(JsonObject data, String path) {
        if (path.equals("logo.png")) return string(data.get("logo"));
        if (path.equals("bg.jpg")) return string(data.get("background"));
        if (path.startsWith("bg/") && path.endsWith(".jpg") && data.has("backgrounds")) {
            String id = path.substring(3, path.length() - 4);
            return string(data.getAsJsonObject("backgrounds").get(id));
        }
        return null;
    }

    private static JsonObject device(JsonObject data, String mac) {
        if (mac == null || !data.has("devices")) return null;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("devices").entrySet()) {
            if (e.getKey().equalsIgnoreCase(mac.trim()) && e.getValue().isJsonObject()) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    private static JsonElement pick(JsonObject device, JsonObject data, String key) {
        if (device != null && device.has(key)) return device.get(key);
        return data.get(key);
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
