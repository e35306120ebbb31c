package streams;

import java.io.IOException;

public interface ByteSink {
    /**
     * Takes byteCount bytes from the start of source.
     */
    void write(DataBuffer source, long byteCount) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}
