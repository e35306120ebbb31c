package streams;

import java.io.IOException;

/**
 * Collects writes and passes them on to its sink in segments, the rest on close.
 */
public final class BufferedByteSink {
    public static final int SEGMENT = 8192;
    public final DataBuffer buffer = new DataBuffer();
    public final ByteSink sink;

    public BufferedByteSink(ByteSink sink) {
        this.sink = sink;
    }

    public void write(byte[] source, int offset, int byteCount) throws IOException {
        buffer.write(source, offset, byteCount);
        while (buffer.size() >= SEGMENT) {
            sink.write(buffer, SEGMENT);
        }
    }

    public void close() throws IOException {
        if (buffer.size() > 0) {
            sink.write(buffer, buffer.size());
        }
        sink.flush();
        sink.close();
    }
}
