// Stand-in for the IPTV panel that speaks the Xtream API (player_api.php, xmltv.php and the stream paths
// /live|movie|series/<user>/<pass>/<id>.<ext>). It answers only from the JSON data file it is given
// (accounts, categories, live/VOD/series entries, series seasons and episodes, EPG); see xtream-data.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data file is one JSON object:
 * <ul>
 * <li>{@code accounts}: [{username, password, status, exp_date, max_connections, is_trial, created_at, message,
 *     blocked}]; an account is refused with "User blocked" when {@code blocked} is true, and answers only its
 *     user info when its status is not "Active" or its exp_date (seconds) has passed;</li>
 * <li>{@code live_categories}, {@code vod_categories}, {@code series_categories}: panel category objects;</li>
 * <li>{@code live_streams}, {@code vod_streams}, {@code series}: panel entries; a VOD entry may hold
 *     {@code info} (the get_vod_info "info"), a series entry {@code seasons} and {@code episodes} (by season
 *     number); those keys are left out of the lists;</li>
 * <li>{@code epg}: [{channel, title, desc, start, stop}] with XMLTV times, or start_offset_minutes /
 *     duration_minutes relative to the server's start;</li>
 * <li>{@code server}: {timezone}.</li>
 * </ul>
 * Any key "X_days_ago" (a number, negative for the future) is read as X = the server's start time less that
 * many days: epoch seconds as text, or yyyy-MM-dd when X names a date other than exp_date. So the catalogue's
 * "recent" items stay recent and the active account stays valid.
 */
public final class XtreamPanelServer {
    private static final Gson GSON = new Gson();
    private static final Pattern STREAM_PATH =
            Pattern.compile("^/(live|movie|series)/([^/]+)/([^/]+)/([^/.]+)\\.([A-Za-z0-9]+)$");

    private final JsonObject data;
    private final long startSeconds;

    private XtreamPanelServer(JsonObject data, long startSeconds) {
        this.data = data;
        this.startSeconds = startSeconds;
    }

    /** Starts the panel on 127.0.0.1:port (0 = any free port) with the data of dataFile; stop it with stop(0). */
    public static HttpServer start(int port, String dataFile) throws IOException {
        return start("127.0.0.1", port, Paths.get(dataFile));
    }

    public static HttpServer start(String host, int port, Path dataFile) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        XtreamPanelServer panel = new XtreamPanelServer((JsonObject) resolveDays(data, now), now);
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", panel::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "xtream-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /** java standin.XtreamPanelServer PORT DATA_FILE [HOST] (HOST defaults to 0.0.0.0). */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("uso: XtreamPanelServer PORTA ARQUIVO_DE_DADOS [HOST]");
            System.exit(2);
        }
        HttpServer server = start(args.length > 2 ? args[2] : "0.0.0.0", Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Xtream stand-in on port " + server.getAddress().getPort());
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            byte[] body = in.readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(params(new String(body, StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getPath();
            if (path.equals("/player_api.php")) {
                playerApi(ex, params);
            } else if (path.equals("/xmltv.php")) {
                xmltv(ex, params);
            } else {
                Matcher m = STREAM_PATH.matcher(path);
                if (m.matches()) {
                    stream(ex, m.group(1), m.group(2), m.group(3), m.group(4), m.group(5));
                } else {
                    send(ex, 404, "text/plain", "Not found");
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "Erro: " + e);
        }
    }

    private void playerApi(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject account = account(q.get("username"), q.get("password"));
        if (refused(ex, account)) return;
        String action = q.get("action");
        if (action == null || action.isEmpty()) {
            sendJson(ex, 200, userInfo(ex, account));
            return;
        }
        if (!usable(account)) {
            sendJson(ex, 401, authZero());
            return;
        }
        switch (action) {
            case "get_live_categories":
                sendJson(ex, 200, array("live_categories"));
                break;
            case "get_vod_categories":
                sendJson(ex, 200, array("vod_categories"));
                break;
            case "get_series_categories":
                sendJson(ex, 200, array("series_categories"));
                break;
            case "get_live_streams":
                sendJson(ex, 200, entries("live_streams", q.get("category_id")));
                break;
            case "get_vod_streams":
                sendJson(ex, 200, entries("vod_streams", q.get("category_id"), "info"));
                break;
            case "get_series":
                sendJson(ex, 200, entries("series", q.get("category_id"), "seasons", "episodes"));
                break;
            case "get_vod_info":
                vodInfo(ex, q.get("vod_id"));
                break;
            case "get_series_info":
                seriesInfo(ex, q.get("series_id"));
                break;
            default:
                sendJson(ex, 400, error("ação desconhecida: " + action));
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject account(String username, String password) {
        if (username == null || password == null) return null;
        for (JsonElement e : array("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (username.equals(str(a, "username")) && password.equals(str(a, "password"))) return a;
        }
        return null;
    }

    /** Sends the refusal for an unknown (401) or blocked ("User blocked") account; true when refused. */
    private boolean refused(HttpExchange ex, JsonObject account) throws IOException {
        if (account == null) {
            sendJson(ex, 401, authZero());
            return true;
        }
        if (account.has("blocked") && account.get("blocked").getAsBoolean()) {
            send(ex, 200, "text/plain", "User blocked");
            return true;
        }
        return false;
    }

    /** The status the panel reports: the data's status, or "Expired" once an Active account's exp_date passed. */
    private String status(JsonObject account) {
        String status = str(account, "status");
        if (status == null) status = "Active";
        Long exp = longOf(account, "exp_date");
        if ("Active".equals(status) && exp != null && exp > 0 && exp < System.currentTimeMillis() / 1000) {
            return "Expired";
        }
        return status;
    }

    private boolean usable(JsonObject account) {
        return "Active".equals(status(account));
    }

    private JsonObject userInfo(HttpExchange ex, JsonObject account) {
        JsonObject u = new JsonObject();
        u.addProperty("username", str(account, "username"));
        u.addProperty("password", str(account, "password"));
        u.addProperty("message", orEmpty(str(account, "message")));
        u.addProperty("auth", 1);
        u.addProperty("status", status(account));
        u.add("exp_date", account.has("exp_date") ? account.get("exp_date") : null);
        u.addProperty("is_trial", orDefault(str(account, "is_trial"), "0"));
        // active_cons is always "0" in this stub, and max_connections is only echoed back and
        // never enforced. A real Xtream panel reports how many streams the account currently has
        // open.
        u.addProperty("active_cons", "0");
        u.add("created_at", account.has("created_at") ? account.get("created_at") : null);
        u.addProperty("max_connections", orDefault(str(account, "max_connections"), "1"));
        JsonArray formats = new JsonArray();
        // The output formats are fixed to m3u8 and ts for every account in this stub. A real panel
        // reports the formats allowed for that particular account.
        formats.add("m3u8");
        formats.add("ts");
        u.add("allowed_output_formats", formats);

        long now = System.currentTimeMillis() / 1000;
        JsonObject s = new JsonObject();
        InetSocketAddress local = ex.getLocalAddress();
        s.addProperty("url", hostOf(ex));
        s.addProperty("port", String.valueOf(local.getPort()));
        s.addProperty("https_port", "");
        s.addProperty("server_protocol", "http");
        s.addProperty("rtmp_port", "");
        JsonObject server = data.has("server") ? data.getAsJsonObject("server") : new JsonObject();
        String tz = orDefault(str(server, "timezone"), "UTC");
        s.addProperty("timezone", tz);
        s.addProperty("timestamp_now", now);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(tz));
        s.addProperty("time_now", f.format(new Date(now * 1000)));

        JsonObject out = new JsonObject();
        out.add("user_info", u);
        out.add("server_info", s);
        return out;
    }

    private static JsonObject authZero() {
        JsonObject u = new JsonObject();
        u.addProperty("auth", 0);
        JsonObject out = new JsonObject();
        out.add("user_info", u);
        return out;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    // ---------------------------------------------------------------- catalogue

    private JsonArray array(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The entries of key whose category_id is categoryId (all when null/empty), without the dropped keys. */
    private JsonArray entries(String key, String categoryId, String... dropped) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(str(o, "category_id"))) continue;
            JsonObject copy = o.deepCopy();
            for (String d : dropped) copy.remove(d);
            out.add(copy);
        }
        return out;
    }

    private JsonObject find(String key, String idKey, String id) {
        if (id == null) return null;
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(str(o, idKey))) return o;
        }
        return null;
    }

    private void vodInfo(HttpExchange ex, String vodId) throws IOException {
        JsonObject vod = find("vod_streams", "stream_id", vodId);
        if (vod == null) {
            sendJson(ex, 404, error("vod_id não encontrado"));
            return;
        }
        JsonObject info = vod.has("info") ? vod.getAsJsonObject("info").deepCopy() : new JsonObject();
        JsonObject movieData = vod.deepCopy();
        movieData.remove("info");
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.add("movie_data", movieData);
        sendJson(ex, 200, out);
    }

    private void seriesInfo(HttpExchange ex, String seriesId) throws IOException {
        JsonObject series = find("series", "series_id", seriesId);
        if (series == null) {
            sendJson(ex, 404, error("series_id não encontrado"));
            return;
        }
        JsonObject info = series.deepCopy();
        info.remove("seasons");
        info.remove("episodes");
        JsonObject out = new JsonObject();
        out.add("seasons", series.has("seasons") ? series.get("seasons").deepCopy() : new JsonArray());
        out.add("info", info);
        out.add("episodes", series.has("episodes") ? series.get("episodes").deepCopy() : new JsonObject());
        sendJson(ex, 200, out);
    }

    private boolean episodeExists(String id) {
        for (JsonElement s : array("series")) {
            JsonElement eps = s.getAsJsonObject().get("episodes");
            if (eps == null || !eps.isJsonObject()) continue;
            for (Map.Entry<String, JsonElement> season : eps.getAsJsonObject().entrySet()) {
                for (JsonElement ep : season.getValue().getAsJsonArray()) {
                    if (id.equals(str(ep.getAsJsonObject(), "id"))) return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- EPG

    private void xmltv(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject account = account(q.get("username"), q.get("password"));
        if (refused(ex, account)) return;
        if (!usable(account)) {
            sendJson(ex, 401, authZero());
            return;
        }
        StringBuilder x = new StringBuilder();
        x.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"xtream-standin\">\n");
        Set<String> channels = new LinkedHashSet<>();
        for (JsonElement e : array("live_streams")) {
            JsonObject s = e.getAsJsonObject();
            String id = str(s, "epg_channel_id");
            if (id == null || id.isEmpty() || !channels.add(id)) continue;
            x.append("  <channel id=\"").append(xml(id)).append("\">\n");
            x.append("    <display-name>").append(xml(orEmpty(str(s, "name")))).append("</display-name>\n");
            String icon = str(s, "stream_icon");
            if (icon != null && !icon.isEmpty()) x.append("    <icon src=\"").append(xml(icon)).append("\"/>\n");
            x.append("  </channel>\n");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        long base = startSeconds - startSeconds % 60;
        for (JsonElement e : array("epg")) {
            JsonObject p = e.getAsJsonObject();
            String start = str(p, "start");
            String stop = str(p, "stop");
            if (start == null && p.has("start_offset_minutes")) {
                long s = base + p.get("start_offset_minutes").getAsLong() * 60;
                start = f.format(new Date(s * 1000));
                if (stop == null && p.has("duration_minutes")) {
                    stop = f.format(new Date((s + p.get("duration_minutes").getAsLong() * 60) * 1000));
                }
            }
            x.append("  <programme start=\"").append(xml(orEmpty(start))).append('"');
            if (stop != null) x.append(" stop=\"").append(xml(stop)).append('"');
            x.append(" channel=\"").append(xml(orEmpty(str(p, "channel")))).append("\">\n");
            x.append("    <title>").append(xml(orEmpty(str(p, "title")))).append("</title>\n");
            x.append("    <desc>").append(xml(orEmpty(str(p, "desc")))).append("</desc>\n");
            x.append("  </programme>\n");
        }
        x.append("</tv>\n");
        send(ex, 200, "application/xml; charset=utf-8", x.toString());
    }

    // ---------------------------------------------------------------- streams

    private void stream(HttpExchange ex, String kind, String user, String pass, String id, String ext)
            throws IOException {
        JsonObject account = account(user, pass);
        if (account == null || !usable(account) || (account.has("blocked") && account.get("blocked").getAsBoolean())) {
            send(ex, account == null ? 401 : 403, "text/plain", "Acesso negado");
            return;
        }
        boolean exists;
        switch (kind) {
            case "live":
                exists = find("live_streams", "stream_id", id) != null;
                break;
            case "movie":
                exists = find("vod_streams", "stream_id", id) != null;
                break;
            default:
                exists = episodeExists(id);
        }
        if (!exists) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        if (ext.equalsIgnoreCase("m3u8")) {
            String segment = "/" + kind + "/" + user + "/" + pass + "/" + id + ".ts";
            // Every playlist in this stub, live channels included, is a single 10-second segment
            // followed by EXT-X-ENDLIST, so players treat it as finished media. A real live HLS
            // stream is a sliding window that carries no ENDLIST tag.
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:10.0,\n" + segment + "\n#EXT-X-ENDLIST\n";
            send(ex, 200, "application/vnd.apple.mpegurl", playlist);
            return;
        }
        // a stream (live, movie or episode) is a minute of silence in a WAV file: media3 opens it, knows its length and plays it
        sendBytes(ex, 200, "audio/wav", silentWav(60));
    }

    /** seconds of 8 kHz mono a-law silence as a WAV file. */
    private static byte[] silentWav(int seconds) {
        // No video is ever sent by this stub. Whatever the requested extension, any request other
        // than m3u8 gets this same audio-only file. A real panel sends the title's own media in
        // the requested container.
        int n = 8000 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(46 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(38 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(18).putShort((short) 6).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).putShort((short) 0).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0xD5);
        return b.array();
    }

    // ---------------------------------------------------------------- helpers

    private static JsonElement resolveDays(JsonElement e, long now) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) out.add(resolveDays(c, now));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            String key = m.getKey();
            if (key.endsWith("_days_ago") && m.getValue().isJsonPrimitive()) {
                String base = key.substring(0, key.length() - "_days_ago".length());
                long seconds = now - Math.round(m.getValue().getAsDouble() * 86400);
                if (base.toLowerCase(Locale.ROOT).contains("date") && !base.equals("exp_date")) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    f.setTimeZone(TimeZone.getTimeZone("UTC"));
                    out.addProperty(base, f.format(new Date(seconds * 1000)));
                } else {
                    out.addProperty(base, String.valueOf(seconds));
                }
            } else {
                out.add(key, resolveDays(m.getValue(), now));
            }
        }
        return out;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Long longOf(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.isEmpty()) return null;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String orDefault(String s, String d) {
        return s == null || s.isEmpty() ? d : s;
    }

    private static String hostOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) return ex.getLocalAddress().getHostString();
        int colon = host.lastIndexOf(':');
        return colon > 0 && !host.endsWith("]") ? host.substring(0, colon) : host;
    }

    private static String xml(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        sendBytes(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
