package http;

/**
 * A request body of byteCount bytes of content, from offset.
 */
public final class ByteRequestBody {
    public final byte[] content;
    public final int offset;
    public final int byteCount;

    public ByteRequestBody(byte[] content, int offset, int byteCount) {
        this.content = content;
        this.offset = offset;
        this.byteCount = byteCount;
    }
}
