/*
 * Holds a method, headers and a body that may be null. The given headers are copied into a
 * case-insensitive map, so later changes to the caller's map do not reach the request.
 */
package http;

import java.util.Map;
import java.util.TreeMap;

public final class HttpRequest {
    public final String method;
    /**
     * Looked up by name in any case.
     */
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final ByteRequestBody body;

    public HttpRequest(String method, Map<String, String> headers, ByteRequestBody body) {
        this.method = method;
        this.headers.putAll(headers);
        this.body = body;
    }
}
