/*
 * Sends Volley requests through the app's shared queue to a local JDK HTTP server and checks the
 * net_quality reports logged under the COM-StatisticUtils tag: start then success for a 200, start
 * then code_fail for a 404, start then fail when nothing listens. get blocks until an answer
 * arrives; reports reads the whole log of the test, so each check lists every report so far.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    /**
     * Holds either the String body from the success listener or the VolleyError from the error
     * listener.
     */
    private final List<Object> answers = new ArrayList<>();

    private void get(String url) throws InterruptedException {
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(
                new StringRequest(url, answers::add, answers::add));
        // Polls up to 100 times 50 ms, about 5 s, idling the main looper each time so the delivery
        // Volley posts there runs; on timeout answers stays empty and get(0) throws.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> reports() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("COM-StatisticUtils")) {
            if (item.msg.contains("net_quality")) {
                // Keeps only the word after type=, so a message like "net_quality type=start x"
                // becomes "start".
                out.add(item.msg.replaceAll(".*type=(\\w+).*", "$1"));
            }
        }
        return out;
    }

    @Test
    public void requestsToTheLocalServerReachTheMonitorOfUserAppHelper() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", exchange -> {
            byte[] body = "pong".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            get("http://127.0.0.1:" + server.getAddress().getPort() + "/ping");
            assertEquals("pong", answers.get(0));
            answers.clear();
            get("http://127.0.0.1:" + server.getAddress().getPort() + "/missing");
        } finally {
            server.stop(0);
        }
        assertEquals(404, ((VolleyError) answers.get(0)).networkResponse.statusCode);
        assertEquals(List.of("start", "success", "start", "code_fail"), reports());

        int closed;
        // Binds a free port and closes it at once, so the request meets a refused connection
        // instead of an HTTP status.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        answers.clear();
        get("http://127.0.0.1:" + closed + "/ping");
        assertTrue(answers.get(0) instanceof VolleyError);
        assertEquals(List.of("start", "success", "start", "code_fail", "start", "fail"), reports());
    }
}
