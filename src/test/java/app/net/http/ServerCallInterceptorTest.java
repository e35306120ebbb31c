/*
 * Drives ServerCallInterceptor over an in-memory exchange and checks the order of exchange calls,
 * the bytes sent and how the response is put together. MemoryExchange logs each call as an event
 * string, copies body bytes into an output stream and answers each header read with the next
 * queued builder. The tests cover body streaming, byte counting, Expect: 100-continue when refused
 * and when accepted, a stray 100 on a GET, WebSocket upgrades, Connection: close, and 204 or 205
 * replies that carry bytes. StreamManager.noNewStreams shows whether the connection may take
 * further streams.
 */
package app.net.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ProtocolException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import connection.ServerConnection;
import connection.StreamManager;
import http.ByteRequestBody;
import http.HttpRequest;
import http.HttpResponse;
import http.HttpResponseBody;
import httputil.HttpUtil;
import org.junit.Test;
import streams.ByteSink;
import streams.DataBuffer;

public class ServerCallInterceptorTest {

    /** An exchange over bytes in memory: records what is sent and answers the queued responses. */
    static class MemoryExchange implements HttpExchange {
        final List<String> events = new ArrayList<>();
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        /**
         * Consumed front to back, one builder per readResponseHeaders call.
         */
        final ArrayDeque<HttpResponse.Builder> responses = new ArrayDeque<>();
        final byte[] responseBytes;

        MemoryExchange(byte[] responseBytes, HttpResponse.Builder... answers) {
            this.responseBytes = responseBytes;
            for (HttpResponse.Builder answer : answers) responses.add(answer);
        }

        /**
         * Logs the announced length, then returns a sink that moves each requested slice out of
         * the buffer into sent and logs its close.
         */
        @Override
        public ByteSink createRequestBody(HttpRequest request, long contentLength) {
            events.add("body " + contentLength);
            return new ByteSink() {
                @Override
                public void write(DataBuffer source, long byteCount) {
                    // Taking the bytes out of the buffer matters: BufferedByteSink loops while its
                    // buffer holds at least one segment, so a sink that left them there would
                    // never end that loop.
                    sent.write(source.readByteArray(byteCount), 0, (int) byteCount);
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                    events.add("body closed");
                }
            };
        }

        @Override
        public void writeRequestHeaders(HttpRequest request) {
            events.add("headers");
        }

        @Override
        public void flushRequest() {
            events.add("flush");
        }

        @Override
        public void finishRequest() {
            events.add("finish");
        }

        /**
         * With expectContinue set, a 100 reply is consumed and returned as null, after which the
         * tests see the body sent. Otherwise the builder is returned as is, including a 100.
         */
        @Override
        public HttpResponse.Builder readResponseHeaders(boolean expectContinue) {
            HttpResponse.Builder next = responses.poll();
            return expectContinue && next.code == 100 ? null : next;
        }

        @Override
        public HttpResponseBody openResponseBody(HttpResponse response) {
            return new HttpResponseBody(responseBytes);
        }
    }

    static HttpResponse.Builder answer(int code, Map<String, String> headers) {
        return new HttpResponse.Builder(code, headers);
    }

    /**
     * Stands for the connection's handshake; the tests check that the response carries this exact
     * object.
     */
    static final Object HANDSHAKE = new Object();

    /**
     * Runs one interceptor over a fresh chain whose connection comes from the stream manager.
     * webSocket selects the upgrade handling checked in webSocketUpgradeGetsTheEmptyBody.
     */
    static HttpResponse call(MemoryExchange exchange, HttpRequest request, StreamManager streams, boolean webSocket)
            throws Exception {
        return new ServerCallInterceptor(webSocket).intercept(
                new InterceptorChain(exchange, streams, streams.connection(), request, new Object()));
    }

    /**
     * multiplexed decides whether a refused expect-continue leaves the connection open for new
     * streams.
     */
    static StreamManager streams(boolean multiplexed) {
        return new StreamManager(new ServerConnection(multiplexed, HANDSHAKE));
    }

    @Test
    public void postSendsItsBodyAndReadsTheResponse() throws Exception {
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        // The body is the 19,000-byte slice from offset 100 through 19,099, and the sent bytes
        // must equal exactly that range.
        HttpRequest request = new HttpRequest("POST", Map.of(), new ByteRequestBody(content, 100, 19000));
        MemoryExchange exchange = new MemoryExchange("ok".getBytes(), answer(200, Map.of()));
        // Captured before the call, so both timestamps must be at or after it, and received must
        // not come before sent.
        long before = System.currentTimeMillis();
        StreamManager streams = streams(false);
        HttpResponse response = call(exchange, request, streams, false);

        // Without Expect there is no flush: headers, the body with its full length, its close,
        // then finish.
        assertEquals(List.of("headers", "body 19000", "body closed", "finish"), exchange.events);
        byte[] expected = new byte[19000];
        System.arraycopy(content, 100, expected, 0, 19000);
        assertArrayEquals(expected, exchange.sent.toByteArray());
        assertEquals(200, response.code);
        assertSame(request, response.request);
        assertSame(HANDSHAKE, response.handshake);
        assertTrue(response.sentRequestAtMillis >= before);
        assertTrue(response.receivedResponseAtMillis >= response.sentRequestAtMillis);
        assertArrayEquals("ok".getBytes(), response.body.bytes);
        // A plain 200 on an unshared connection leaves it open for new streams.
        assertFalse(streams.noNewStreams);
    }

    @Test
    public void countingSinkKeepsTheCount() throws Exception {
        MemoryExchange exchange = new MemoryExchange(new byte[0]);
        // Writes of 3 and then 2 bytes add up to 5 in bytesWritten, while "hel" and then "lo"
        // reach the wrapped sink.
        ServerCallInterceptor.CountingSink sink = new ServerCallInterceptor.CountingSink(
                exchange.createRequestBody(null, 5));
        DataBuffer buffer = new DataBuffer();
        buffer.write("hello".getBytes(), 0, 5);
        sink.write(buffer, 3);
        sink.write(buffer, 2);
        assertEquals(5, sink.bytesWritten);
        assertEquals("hello", exchange.sent.toString());
    }

    @Test
    public void expectContinue() throws Exception {
        // The lower-case name still matches, because HttpRequest stores headers
        // case-insensitively.
        Map<String, String> expect = Map.of("expect", "100-continue");
        HttpRequest request = new HttpRequest("PUT", expect, new ByteRequestBody("abc".getBytes(), 0, 3));

        // A final answer instead of 100: the body is never sent, and a plain connection takes no new streams.
        MemoryExchange refused = new MemoryExchange(new byte[0], answer(417, Map.of()));
        StreamManager plain = streams(false);
        // The 417 is returned to the caller as the response rather than raised as an error.
        assertEquals(417, call(refused, request, plain, false).code);
        assertEquals(List.of("headers", "flush", "finish"), refused.events);
        assertEquals(0, refused.sent.size());
        assertTrue(plain.noNewStreams);

        MemoryExchange refusedShared = new MemoryExchange(new byte[0], answer(417, Map.of()));
        StreamManager multiplexed = streams(true);
        call(refusedShared, request, multiplexed, false);
        // On a multiplexed connection the same refusal leaves noNewStreams false, so other streams
        // can still use it.
        assertFalse(multiplexed.noNewStreams);

        // 100 Continue: the body follows the flush.
        MemoryExchange accepted = new MemoryExchange(new byte[0], answer(100, Map.of()), answer(201, Map.of()));
        // The 100 is consumed by the expect read, and the 201 that follows becomes the response.
        assertEquals(201, call(accepted, request, streams(false), false).code);
        assertEquals(List.of("headers", "flush", "body 3", "body closed", "finish"), accepted.events);
        assertEquals("abc", accepted.sent.toString());
    }

    @Test
    public void strayContinueIsReadPastAndGetSendsNoBody() throws Exception {
        // The GET carries a body object, yet no body events appear, so it is not sent.
        HttpRequest request = new HttpRequest("GET", Map.of(), new ByteRequestBody("x".getBytes(), 0, 1));
        // The leading 100 is read past, the 200 becomes the response, and no flush event is
        // logged.
        MemoryExchange exchange = new MemoryExchange(new byte[0], answer(100, Map.of()), answer(200, Map.of()));
        HttpResponse response = call(exchange, request, streams(false), false);
        assertEquals(200, response.code);
        assertSame(request, response.request);
        assertEquals(List.of("headers", "finish"), exchange.events);
    }

    @Test
    public void webSocketUpgradeGetsTheEmptyBody() throws Exception {
        HttpRequest request = new HttpRequest("GET", Map.of(), null);
        // A 101 with webSocket true gets the shared EMPTY_RESPONSE body; the same 101 without it
        // reads the exchange's bytes.
        HttpResponse upgrade = call(new MemoryExchange("x".getBytes(), answer(101, Map.of())), request, streams(false), true);
        assertSame(HttpUtil.EMPTY_RESPONSE, upgrade.body);
        HttpResponse plain = call(new MemoryExchange("x".getBytes(), answer(101, Map.of())), request, streams(false), false);
        assertArrayEquals("x".getBytes(), plain.body.bytes);
    }

    @Test
    public void connectionCloseStopsNewStreams() throws Exception {
        StreamManager byRequest = streams(true);
        // Connection: close on the request stops new streams even on a multiplexed connection.
        call(new MemoryExchange(new byte[0], answer(200, Map.of())),
                new HttpRequest("GET", Map.of("Connection", "close"), null), byRequest, false);
        assertTrue(byRequest.noNewStreams);
        StreamManager byResponse = streams(true);
        // The response header also counts, matched by name and value in any case: "connection"
        // with "Close".
        call(new MemoryExchange(new byte[0], answer(200, Map.of("connection", "Close"))),
                new HttpRequest("GET", Map.of(), null), byResponse, false);
        assertTrue(byResponse.noNewStreams);
    }

    @Test
    public void noContentWithABodyFails() throws Exception {
        HttpRequest request = new HttpRequest("HEAD", Map.of(), null);
        // 204 and 205 with a non-empty body throw ProtocolException; the last check shows an empty
        // body is accepted.
        assertThrows(ProtocolException.class, () ->
                call(new MemoryExchange("x".getBytes(), answer(204, Map.of())), request, streams(false), false));
        assertThrows(ProtocolException.class, () ->
                call(new MemoryExchange("x".getBytes(), answer(205, Map.of())), request, streams(false), false));
        assertEquals(204, call(new MemoryExchange(new byte[0], answer(204, Map.of())), request, streams(false), false).code);
    }
}
