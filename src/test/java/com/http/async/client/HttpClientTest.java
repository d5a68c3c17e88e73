/*
 * Checks HttpClient.send against an in-process JDK HttpServer that echoes the request method and
 * body. It also checks RetryHandler's decisions for connection errors, handshake errors and POST
 * requests.
 */
package com.http.async.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Test
    public void sendPostsTheParamsAndHandsTheBodyToOnResponse() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The reply is the method, a space, then the raw request body, so the assertion can
            // see both.
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The one-slot queue hands the body from the callback thread to the test. poll returns
        // null after 10 seconds, and that fails the assertion.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        try {
            RequestParams params = new RequestParams();
            params.put("app_key", "k 1");
            params.put("unique_id", "u&2");
            new HttpClient().send("http://127.0.0.1:" + server.getAddress().getPort() + "/", params, new ResponseHandler() {
                @Override
                public void onResponse(String content) {
                    bodies.add(content);
                }
            });
            // The params are form-encoded. The space in "k 1" becomes "+", and the "&" in "u&2"
            // becomes %26, so it cannot split the pair.
            assertEquals("POST app_key=k+1&unique_id=u%262", bodies.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void retryHandlerRetriesAGetUpToFiveTimesAndNeverAPost() {
        RetryHandler handler = new RetryHandler();
        HttpContext context = new BasicHttpContext();
        // RetryHandler finds the request under the standard "http.request" context attribute.
        context.setAttribute("http.request", new HttpGet("http://127.0.0.1/"));
        // Execution counts 1 through 5 are retried, and count 6 is not.
        for (int count = 1; count <= 5; count++)
            assertTrue(handler.retryRequest(new ConnectException("refused"), count, context));
        assertFalse(handler.retryRequest(new ConnectException("refused"), 6, context));
        // A handshake failure is refused even on the first attempt.
        assertFalse(handler.retryRequest(new SSLHandshakeException("abort"), 1, context));

        context.setAttribute("http.request", new HttpPost("http://127.0.0.1/"));
        // With a POST in the context, even a missing response on the first attempt is not retried.
        assertFalse(handler.retryRequest(new NoHttpResponseException("no answer"), 1, context));
    }
}
