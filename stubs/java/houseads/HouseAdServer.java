// Stand-in for the house-ad server that com.ixnovio.api asks (AdUrlBuilder: /ads, /track): a small
// local server (JDK com.sun.net.httpserver) that answers each request from what it asks. /ads
// gives for type "icon" a list of icon tiles, for other types two ads of the creative the position
// names (position id containing "html", "gif" or "video", or type "video"; else an image), none to
// a position id containing "none", and a "fail" status to a request without a position; /img, /gif,
// /video and /end serve the material, made up on the spot; /track is counted. Run alone:
// java houseads.HouseAdServer <port>.
package houseads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Serves one loopback HTTP server per instance; every path goes through handle, which records the
 * request and then routes on the exact path, so a test can read back what the client asked for in
 * the requests list.
 */
public class HouseAdServer {
    /** every request path and query, in arrival order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    /**
     * Numbers every ad across the server's life, so ids stay distinct across repeated /ads calls
     * (first call with pos "home" gives "home-1", "home-2", the next "home-3", "home-4").
     */
    private final AtomicInteger adCount = new AtomicInteger();

    private HouseAdServer(int port) throws IOException {
        // Set before any image is built, so BufferedImage and ImageIO work on a machine with no
        // display.
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** on a free port */
    public static HouseAdServer start() throws IOException {
        return new HouseAdServer(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("house-ad server on " + new HouseAdServer(Integer.parseInt(args[0])).getHost());
    }

    /** "127.0.0.1:port", the value of the "adsapi" host */
    public String getHost() {
        // Reads the bound port back from the server, so it is the real port even when 0 was asked
        // for.
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Counts recorded requests whose path and raw query start with the given prefix:
     * "/track?event=show" counts only show beacons, while "/ad" would also match "/ads".
     */
    public int count(String path) {
        int n = 0;
        // toArray takes a snapshot under the synchronized list's lock, so iterating it is not
        // disturbed by the server thread appending.
        for (String r : requests.toArray(new String[0])) {
            n += r.startsWith(path) ? 1 : 0;
        }
        return n;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still running.
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        // Records the raw, still encoded query, so prefixes passed to count must use the same
        // encoding.
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> q = new HashMap<>();
        // A pair without '=' becomes a key with value ""; a repeated key keeps its last value.
        // Example: "type=icon&pos=a%20b" gives type "icon" and pos "a b".
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        // Every URL in a reply is built from this, so the material and tracking links point back
        // at this same server.
        String base = "http://" + getHost();
        try {
            switch (path) {
                case "/ads":
                    reply(ex, 200, "application/json", ads(base, q).toString().getBytes(StandardCharsets.UTF_8));
                    break;
                case "/img":
                case "/gif":
                    // /img is written as PNG and /gif as GIF.
                    reply(ex, 200, "image/" + path.substring(1), image(q, path.equals("/gif") ? "gif" : "png"));
                    break;
                case "/video":
                    reply(ex, 200, "video/mp4", ("video " + q.get("id")).getBytes(StandardCharsets.UTF_8));
                    break;
                case "/end":
                    reply(ex, 200, "text/html", ("<html><body>" + q.get("id") + "</body></html>").getBytes(StandardCharsets.UTF_8));
                    break;
                case "/track":
                    // A null body means length -1 in reply, so 204 goes out with no body.
                    reply(ex, 204, null, null);
                    break;
                default:
                    reply(ex, 404, null, null);
            }
        } catch (JSONException e) {
            // Only a JSON build error becomes a 500 here.
            reply(ex, 500, null, null);
        }
    }

    private JSONObject ads(String base, Map<String, String> q) throws JSONException {
        String type = q.getOrDefault("type", "");
        String pos = q.getOrDefault("pos", "");
        // A request without pos, or with an empty one, gets a "fail" status and no list.
        if (pos.isEmpty()) {
            return new JSONObject().put("status", "fail").put("msg", "no ad for an empty position");
        }
        JSONArray list = new JSONArray();
        // Icon type is tested first, so type "icon" gives 4 tiles even for a pos containing
        // "none"; otherwise "none" gives an empty list and anything else 2 ads.
        for (int i = 0; i < ("icon".equals(type) ? 4 : pos.contains("none") ? 0 : 2); i++) {
            String id = pos + "-" + adCount.incrementAndGet();
            JSONObject action = new JSONObject().put("att", "3").put("atu", base + "/end?id=" + id)
                    .put("dlpkg", "com.example." + id.replaceAll("[^A-Za-z0-9]", "_"));
            JSONObject ad = new JSONObject().put("id", id).put("title", "Ad " + id).put("action", action);
            if ("icon".equals(type)) {
                // Icon tiles get priorities 4, 3, 2, 1 in list order and carry no tracking or
                // creative fields.
                list.put(ad.put("url", base + "/img?w=96&h=96&id=" + id).put("priority", 4 - i));
                continue;
            }
            ad.put("track", new JSONObject().put("show", urls(base, "show", id)).put("click", urls(base, "click", id)));
            // Video wins over html, html over gif, gif over image: pos "html-video" yields video
            // ads.
            if ("video".equals(type) || pos.contains("video")) {
                ad.put("type", "video").put("subhead", "Play " + id).put("text", "A game").put("dbt", true)
                        .put("icon", base + "/img?w=80&h=80&id=" + id)
                        .put("video", new JSONObject().put("url", base + "/video?id=" + id).put("dura", 15)
                                .put("keep", 5).put("cadend", base + "/end?id=" + id))
                        .put("pgt", new JSONObject().put("50", urls(base, "p50", id)))
                        .put("evt", new JSONObject().put("start", urls(base, "start", id))
                                .put("complete", urls(base, "complete", id)).put("close", urls(base, "close", id)));
            } else if (pos.contains("html")) {
                ad.put("type", "html").put("width", 480).put("height", 700)
                        .put("html", "<html><body><h1>" + id + "</h1></body></html>");
            } else {
                String kind = pos.contains("gif") ? "gif" : "img";
                // A gif position gets type "gif" and a /gif URL; any other gets type "image" and
                // an /img URL, both 600 by 400.
                ad.put("type", pos.contains("gif") ? "gif" : "image").put("width", 600).put("height", 400)
                        .put("url", base + "/" + kind + "?w=600&h=400&id=" + id);
            }
            list.put(ad);
        }
        // Echoes the request's type, and its plat as an integer, 0 when absent.
        return new JSONObject().put("status", "success").put("type", type)
                .put("plat", Integer.parseInt(q.getOrDefault("plat", "0"))).put("adsinfo", list);
    }

    private static JSONArray urls(String base, String event, String id) {
        // Each event's list holds a single /track URL naming the event and the ad id.
        return new JSONArray().put(base + "/track?event=" + event + "&id=" + id);
    }

    private static byte[] image(Map<String, String> q, String format) throws IOException {
        // Defaults to 64 by 64 when w or h is absent.
        BufferedImage img = new BufferedImage(Integer.parseInt(q.getOrDefault("w", "64")),
                Integer.parseInt(q.getOrDefault("h", "64")), BufferedImage.TYPE_INT_RGB);
        // Hue comes from the low 8 bits of the id's hash, so one id always gets the same colour: a
        // hash ending in 0x80 gives hue 128/255, about 0.50.
        int rgb = Color.HSBtoRGB((q.getOrDefault("id", "").hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        // A length of -1 tells the server no body follows; otherwise the exact byte count is sent
        // before the body.
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        // Closing the exchange ends the response even when no body stream was opened.
        ex.close();
    }
}
