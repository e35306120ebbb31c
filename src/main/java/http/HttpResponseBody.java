/*
 * Wraps a byte array and reports its length as the content length.
 */
package http;

public class HttpResponseBody {
    public final byte[] bytes;

    public HttpResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public long contentLength() {
        return bytes.length;
    }
}
