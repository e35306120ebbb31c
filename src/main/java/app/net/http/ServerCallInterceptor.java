package app.net.http;

import java.io.IOException;
import java.net.ProtocolException;

import connection.ServerConnection;
import connection.StreamManager;

import http.ByteRequestBody;
import http.HttpInterceptor;
import http.HttpRequest;
import http.HttpResponse;

import httputil.HttpUtil;

import streams.BufferedByteSink;
import streams.ByteSink;
import streams.DataBuffer;
import streams.ForwardingByteSink;

public final class ServerCallInterceptor implements HttpInterceptor {

	public final boolean forWebSocket;

	public ServerCallInterceptor(boolean forWebSocket) {
		this.forWebSocket = forWebSocket;
	}

	@Override
	public HttpResponse intercept(HttpInterceptor.Chain chain) throws IOException {
		final InterceptorChain realChain = (InterceptorChain) chain;
		final HttpExchange httpStream = realChain.codec;
		final StreamManager streamAllocation = realChain.streamManager;

		final ServerConnection connection = realChain.connection;
		final HttpRequest request = realChain.request;
		final long sentRequestMillis = System.currentTimeMillis();
		realChain.eventListener.getClass();

		httpStream.writeRequestHeaders(request);

		realChain.eventListener.getClass();

		HttpResponse.Builder responseBuilder = null;
		if (okhttp3.internal.http.HttpMethod.permitsRequestBody(request.method) && request.body != null) {
			// If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
			// Continue" response before transmitting the request body. If we don't get that, return
			// what we did get (such as a 4xx response) without ever transmitting the request body.
			if ("100-continue".equalsIgnoreCase(request.headers.get("Expect"))) {
				httpStream.flushRequest();
				realChain.eventListener.getClass();
				responseBuilder = httpStream.readResponseHeaders(true);
			}

			// Write the request body if the "Expect: 100-continue" expectation was met.
			if (responseBuilder == null) {
				realChain.eventListener.getClass();
				long contentLength = request.body.byteCount;
				CountingSink requestBodyOut = new CountingSink(httpStream.createRequestBody(request, contentLength));
				BufferedByteSink bufferedRequestBody = new BufferedByteSink(requestBodyOut);
				ByteRequestBody body = request.body;
				bufferedRequestBody.write(body.content, body.offset, body.byteCount);
				bufferedRequestBody.close();
				realChain.eventListener.getClass();
			} else if (!connection.isMultiplexed()) {
				streamAllocation.noNewStreams();
			}
		}

		httpStream.finishRequest();

		if (responseBuilder == null) {
			realChain.eventListener.getClass();
			responseBuilder = httpStream.readResponseHeaders(false);
		}

		responseBuilder.request = request;
		responseBuilder.handshake = streamAllocation.connection().handshake;
		responseBuilder.sentRequestAtMillis = sentRequestMillis;
		responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();

		HttpResponse response = responseBuilder.build();

		int code = response.code;
		if (code == 100) {
			// server sent a 100-continue even though we did not request one.
			// try again to read the actual response
			responseBuilder = httpStream.readResponseHeaders(false);

			responseBuilder.request = request;
			responseBuilder.handshake = streamAllocation.connection().handshake;
			responseBuilder.sentRequestAtMillis = sentRequestMillis;
			responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();

			response = responseBuilder.build();

			code = response.code;
		}

		realChain.eventListener.getClass();

		if (forWebSocket && code == 101) {
			// Connection is upgrading, but we need to ensure interceptors see a non-null response body.
			HttpResponse.Builder builder = new HttpResponse.Builder(response);
			builder.body = HttpUtil.EMPTY_RESPONSE;
			response = builder.build();
		} else {
			HttpResponse.Builder builder = new HttpResponse.Builder(response);
			builder.body = httpStream.openResponseBody(response);
			response = builder.build();
		}

		if ("close".equalsIgnoreCase(response.request.headers.get("Connection"))
				|| "close".equalsIgnoreCase(response.headers.get("Connection"))) {
			streamAllocation.noNewStreams();
		}

		if ((code == 204 || code == 205) && response.body.contentLength() > 0) {
			throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: " + response.body.contentLength());
		}

		return response;
	}

	/**
	 * A request body sink that tracks the number of bytes written to it.
	 */
	public static final class CountingSink extends ForwardingByteSink {

		public long bytesWritten;

		public CountingSink(ByteSink delegate) {
			super(delegate);
		}

		@Override
		public void write(DataBuffer source, long byteCount) throws IOException {
			super.write(source, byteCount);
			bytesWritten += byteCount;
		}
	}
}
