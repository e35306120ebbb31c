/*
 * Non-final base for wrapping another ByteSink. A subclass can override write, flush or close to
 * observe or change the call, and call super to reach the delegate fixed at construction.
 */
package streams;

import java.io.IOException;

/**
 * Passes every call on to its delegate.
 */
public class ForwardingByteSink implements ByteSink {
    public final ByteSink delegate;

    public ForwardingByteSink(ByteSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public void write(DataBuffer source, long byteCount) throws IOException {
        delegate.write(source, byteCount);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
