/*
 * Queues bytes in a single array that is reallocated on every write and read, so each call copies
 * the whole contents.
 */
package streams;

import java.util.Arrays;

/**
 * Bytes written at the end and read from the start.
 */
public final class DataBuffer {
    public byte[] data = new byte[0];

    public void write(byte[] source, int offset, int byteCount) {
        int size = data.length;
        data = Arrays.copyOf(data, size + byteCount);
        System.arraycopy(source, offset, data, size, byteCount);
    }

    public long size() {
        return data.length;
    }

    public byte[] readByteArray(long byteCount) {
        // byteCount must not exceed size(), otherwise copyOfRange throws IllegalArgumentException.
        byte[] read = Arrays.copyOf(data, (int) byteCount);
        data = Arrays.copyOfRange(data, (int) byteCount, data.length);
        return read;
    }
}
