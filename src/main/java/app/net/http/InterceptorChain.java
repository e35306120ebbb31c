/*
 * Bundles the pieces of one HTTP call as final fields for ServerCallInterceptor to read: the
 * exchange, the stream manager, the connection, the request and an event listener.
 */
package app.net.http;

import connection.ServerConnection;
import connection.StreamManager;
import http.HttpInterceptor;
import http.HttpRequest;

/**
 * The parts of one call that ServerCallInterceptor works on.
 */
public final class InterceptorChain implements HttpInterceptor.Chain {
    public final HttpExchange codec;
    public final StreamManager streamManager;
    public final ServerConnection connection;
    public final HttpRequest request;
    /**
     * Typed as Object, so any reader must cast it.
     */
    public final Object eventListener;

    public InterceptorChain(HttpExchange codec, StreamManager streamManager, ServerConnection connection,
                            HttpRequest request, Object eventListener) {
        this.codec = codec;
        this.streamManager = streamManager;
        this.connection = connection;
        this.request = request;
        this.eventListener = eventListener;
    }
}
