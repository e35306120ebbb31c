package http;

import java.io.IOException;

/**
 * One step of an HTTP call: takes the chain and returns the response.
 */
public interface HttpInterceptor {
    HttpResponse intercept(Chain chain) throws IOException;

    /**
     * What an interceptor works on; app.net.http.InterceptorChain carries its parts.
     */
    interface Chain {
    }
}
