/*
 * Models an HTTP response made through its Builder. The Builder starts either from a status code
 * and headers or from a copy of every field of an existing response, so one part can be replaced.
 * A response shares its builder's header map instead of copying it, so editing that builder after
 * build also changes the headers of the responses it already built.
 */
package http;

import java.util.Map;
import java.util.TreeMap;

public final class HttpResponse {
    public final int code;
    public final Map<String, String> headers;
    public final HttpResponseBody body;
    public final HttpRequest request;
    public final Object handshake;
    public final long sentRequestAtMillis;
    public final long receivedResponseAtMillis;

    /**
     * Package-private: code outside http gets responses only from Builder.build.
     */
    HttpResponse(Builder builder) {
        code = builder.code;
        headers = builder.headers;
        body = builder.body;
        request = builder.request;
        handshake = builder.handshake;
        sentRequestAtMillis = builder.sentRequestAtMillis;
        receivedResponseAtMillis = builder.receivedResponseAtMillis;
    }

    public static final class Builder {
        public int code;
        /**
         * Looked up by name in any case.
         */
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public HttpResponseBody body;
        public HttpRequest request;
        public Object handshake;
        public long sentRequestAtMillis;
        public long receivedResponseAtMillis;

        public Builder(int code, Map<String, String> headers) {
            this.code = code;
            this.headers.putAll(headers);
        }

        /**
         * Starts from a copy of the response.
         */
        public Builder(HttpResponse response) {
            // Headers are copied into a new case-insensitive map, while body, request and
            // handshake are shared references.
            this(response.code, response.headers);
            body = response.body;
            request = response.request;
            handshake = response.handshake;
            sentRequestAtMillis = response.sentRequestAtMillis;
            receivedResponseAtMillis = response.receivedResponseAtMillis;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
