// Stand-in for the OpenRTB 2.5 bidding endpoint that RemoteBidAction posts to: a small local server
// (JDK com.sun.net.httpserver). Each imp of a BidRequest gets one bid at the set price, its markup
// made from the imp: HTML for "banner", an OpenRTB native response for "native", VAST for "video";
// an imp of an SDK bidder (its ext carries a bidding token) gets a request id for the SDK to load
// instead. A price of 0 or below bids nothing (204). nurl, lurl and burl point back here: /win,
// /loss, /bill, like /imp, /click, /img and /media (material made up on the spot), are counted.
// Run alone: java ortb.OrtbServer <port> <price>.
package ortb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

public class OrtbServer {
    /** every request path and query, in arrival order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** the body of the last BidRequest */
    public volatile JSONObject lastBidRequest;
    /** the price of each bid, in the BidRequest's currency per mille */
    public volatile double price;
    private final HttpServer server;

    private OrtbServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** on a free port */
    public static OrtbServer start() throws IOException {
        return new OrtbServer(0);
    }

    public static void main(String[] args) throws IOException {
        OrtbServer s = new OrtbServer(Integer.parseInt(args[0]));
        s.price = Double.parseDouble(args[1]);
        System.out.println("OpenRTB server on " + s.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** requests whose path is this one */
    public int count(String path) {
        int n = 0;
        synchronized (requests) {
            for (String r : requests) {
                if (r.equals(path) || r.startsWith(path + "?")) {
                    n++;
                }
            }
        }
        return n;
    }

    /** the first request whose path is this one, with its query */
    public String first(String path) {
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(path + "?")) {
                    return r;
                }
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                JSONObject response = bid(new JSONObject(read(ex.getRequestBody())));
                if (response == null) {
                    send(ex, 204, "", null);
                } else {
                    send(ex, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/img")) {
                BufferedImage img = new BufferedImage(200, 112, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 200; x++) {
                    for (int y = 0; y < 112; y++) {
                        img.setRGB(x, y, new Color(0, 137, 123).getRGB());
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            } else if (path.equals("/media")) {
                // The /media body is 4096 zero bytes sent as video/mp4, so a player gets a file of
                // the right type and size but no playable video, unlike a real creative's media
                // file.
                send(ex, 200, "video/mp4", new byte[4096]);
            } else {
                send(ex, 200, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            // Any failure while handling a request, such as a body that is not JSON or a
            // BidRequest without an imp array, is answered with 400 and the exception text.
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject bid(JSONObject request) throws Exception {
        lastBidRequest = request;
        if (price <= 0) {
            return null;
        }
        String host = getUrl();
        JSONArray bids = new JSONArray();
        JSONArray imps = request.getJSONArray("imp");
        for (int i = 0; i < imps.length(); i++) {
            JSONObject imp = imps.getJSONObject(i);
            String id = imp.getString("id");
            String q = "?imp=" + id;
            JSONObject bid = new JSONObject().put("id", UUID.randomUUID().toString()).put("impid", id)
                    .put("price", price).put("crid", "local-" + id)
                    .put("nurl", host + "/win" + q)
                    .put("lurl", host + "/loss" + q + "&reason=${AUCTION_SEAT_ID}&price=${AUCTION_PRICE}")
                    .put("burl", host + "/bill" + q + "&price=${AUCTION_PRICE}");
            JSONObject ext = imp.optJSONObject("ext");
            String tag = imp.optString("tagid");
            if (ext != null && (ext.has("token") || ext.has("biddingToken"))) {
                bid.put("ext", new JSONObject().put("requestId", "req-" + tag + "-" + bid.getString("id")));
            } else if (imp.has("video")) {
                bid.put("adm", "<VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine><AdSystem>local</AdSystem>"
                        + "<AdTitle>" + tag + "</AdTitle><Impression>" + host + "/imp" + q + "</Impression>"
                        + "<Creatives><Creative><Linear><Duration>00:00:15</Duration><VideoClicks>"
                        + "<ClickThrough>" + host + "/click" + q + "</ClickThrough><ClickTracking>" + host + "/click" + q
                        + "&amp;track=1</ClickTracking></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\">"
                        + host + "/media" + q + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
            } else if (imp.has("native")) {
                JSONArray assets = new JSONArray()
                        .put(new JSONObject().put("id", 1).put("title", new JSONObject().put("text", "Ad " + tag)))
                        .put(new JSONObject().put("id", 2).put("img", new JSONObject().put("url", host + "/img" + q).put("w", 200).put("h", 112)))
                        .put(new JSONObject().put("id", 3).put("data", new JSONObject().put("type", 2).put("value", "Sponsored by the local bidder")))
                        .put(new JSONObject().put("id", 4).put("data", new JSONObject().put("type", 12).put("value", "Open")));
                bid.put("adm", new JSONObject().put("native", new JSONObject().put("ver", "1.2").put("assets", assets)
                        .put("link", new JSONObject().put("url", host + "/click" + q).put("clicktrackers", new JSONArray().put(host + "/click" + q + "&track=1")))
                        .put("imptrackers", new JSONArray().put(host + "/imp" + q))).toString());
            } else {
                bid.put("adm", "<html><body style=\"margin:0\"><a href=\"" + host + "/click" + q + "\">"
                        + "<div style=\"background:#1565c0;color:#fff;height:100%\">Ad " + tag + "</div></a></body></html>");
            }
            bids.put(bid);
        }
        // The response's currency is always USD and its seat always local, whatever the BidRequest
        // lists in cur. The ${AUCTION_PRICE} and ${AUCTION_SEAT_ID} macros in lurl and burl are
        // sent unreplaced.
        return new JSONObject().put("id", request.optString("id")).put("cur", "USD")
                .put("seatbid", new JSONArray().put(new JSONObject().put("seat", "local").put("bid", bids)));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null && !type.isEmpty()) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
