package httputil;

import http.HttpResponseBody;

public final class HttpUtil {
    /**
     * A body of no bytes.
     */
    public static final HttpResponseBody EMPTY_RESPONSE = new HttpResponseBody(new byte[0]);
}
