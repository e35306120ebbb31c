package app.net.http;

import java.io.IOException;

import http.HttpRequest;
import http.HttpResponse;
import http.HttpResponseBody;

import streams.ByteSink;

/**
 * An interface for transmitting request and response messages as HTTP bytes.
 */
public interface HttpExchange {
  /**
   * Returns a sink where the request body can be streamed.
   */
  ByteSink createRequestBody(HttpRequest request, long contentLength);

  void writeRequestHeaders(HttpRequest request) throws IOException;

  void flushRequest() throws IOException;

  void finishRequest() throws IOException;

  /**
   * Parses bytes of a response header from an HTTP transport.
   *
   * @param expectContinue true to return null if this is an intermediate response with a "100"
   *     response code. Otherwise, this method never returns null.
   */
  HttpResponse.Builder readResponseHeaders(boolean expectContinue) throws IOException;

  HttpResponseBody openResponseBody(HttpResponse response) throws IOException;
}
