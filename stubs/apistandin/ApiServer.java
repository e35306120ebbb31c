// Stand-in for the app's API server (https://sportsapp.example/api/), which can't be had here: a
// small HTTP server on 127.0.0.1 that answers what the app asks, computed per request from the data
// files in stubs/data. "{base}" in the data becomes this server's own address.
package apistandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    public final HttpServer server;
    public final String base;
    /**
     * The data files by name (app.json, home.json, channels.json), with {base} filled in.
     */
    public final Map<String, String> data = new ConcurrentHashMap<>();
    /**
     * Answers sent as they are for a path, in place of the computed one.
     */
    public final Map<String, String> raw = new ConcurrentHashMap<>();
    public final byte[] picture;
    public final byte[] updateFile;
    /**
     * The last fallback POST: its form params and the headers the app sent.
     */
    public volatile Map<String, String> lastParams;
    public volatile String lastToken;

    public ApiServer(Path dataDir, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String name : new String[] {"app.json", "home.json", "channels.json"}) {
            data.put(name, Files.readString(dataDir.resolve(name)).replace("{base}", base));
        }
        picture = Files.readAllBytes(dataDir.resolve("picture.png"));
        // The update file: a body of known size and content, 300 KiB.
        updateFile = new byte[300 * 1024];
        for (int i = 0; i < updateFile.length; i++) {
            updateFile[i] = (byte) (i * 31 + 7);
        }
        server.createContext("/", this::handle);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static String encode(String json) {
        return new JSONObject(Map.of("data", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)))).toString();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestBody());
        try {
            if (raw.containsKey(path)) {
                send(exchange, 200, "text/plain", raw.get(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/app.php")) {
                sendJson(exchange, encode(data.get("app.json")));
            } else if (path.equals("/api/home.php")) {
                sendJson(exchange, encode(data.get("home.json")));
            } else if (path.equals("/api/player.php")) {
                JSONObject channel = channel(form.get("slug"));
                if (channel == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    sendJson(exchange, encode(channel.getJSONObject("channel").toString()));
                }
            } else if (path.equals("/api/link.php")) {
                // The link path of type 1 channels: the stream of the slug, Base64, once a token came.
                JSONObject channel = channel(form.get("slug"));
                lastToken = form.get("token");
                JSONObject answer = new JSONObject();
                if (channel != null && channel.has("stream") && lastToken != null) {
                    answer.put("status", "Success");
                    answer.put("link", Base64.getEncoder().encodeToString(
                            channel.getString("stream").getBytes(StandardCharsets.UTF_8)));
                } else {
                    answer.put("status", "Failed");
                }
                sendJson(exchange, answer.toString());
            } else if (path.equals("/fallback")) {
                // The type 2 POST: its "id" param names the stream, and it needs the "X-Key" header.
                lastParams = form;
                String key = exchange.getRequestHeaders().getFirst("X-Key");
                if (key == null || form.get("id") == null) {
                    send(exchange, 403, "text/plain", new byte[0]);
                } else {
                    sendJson(exchange, new JSONObject(Map.of("link", base + "/streams/" + form.get("id") + ".ts")).toString());
                }
            } else if (path.startsWith("/streams/")) {
                send(exchange, 200, "video/mp2t", ("stream " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", picture);
            } else if (path.equals("/update/CricPK.apk")) {
                sendRange(exchange, updateFile);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public JSONObject channel(String slug) throws JSONException {
        JSONObject channels = new JSONObject(data.get("channels.json"));
        return slug != null && channels.has(slug) ? channels.getJSONObject(slug) : null;
    }

    public static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * Sends the file, or its rest from the byte a "Range: bytes=N-" header asks for.
     */
    public static void sendRange(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (from > 0 && from < file.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            rest.write(file, from, file.length - from);
            send(exchange, 206, "application/vnd.android.package-archive", rest.toByteArray());
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", file);
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                // In pieces of 16 KiB, 20 ms apart, as over a slow network.
                for (int offset = 0; offset < body.length; offset += SEGMENT) {
                    out.write(body, offset, Math.min(SEGMENT, body.length - offset));
                    out.flush();
                    if (offset + SEGMENT < body.length) {
                        pause();
                    }
                }
            } catch (IOException e) {
                // The client went away, as a stopped download does.
            }
        }
        exchange.close();
    }

    public static final int SEGMENT = 16 * 1024;

    public static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
