/*
 * Serves MediaDataSource reads from an in-memory ByteBuffer. getSize reports the buffer's limit,
 * and readAt copies from an absolute position. Only the buffer is kept from the constructor
 * arguments.
 */
package app.bitmap;

import android.media.MediaDataSource;

import java.nio.ByteBuffer;

// Media data source that reads from a ByteBuffer.
public class ByteBufferMediaDataSource extends MediaDataSource {
    private final ByteBuffer buffer;

    public ByteBufferMediaDataSource(ByteSourceProvider.ByteSourceFactory byteSourceFactory, ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    public long getSize() {
        return buffer.limit();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // Any position at or past the limit signals end of data with -1.
        if (position >= this.buffer.limit())
            return -1;
        this.buffer.position((int) position);
        // Reads are clamped to what is left. With limit 100, position 90 and size 32, only 10
        // bytes are copied and returned. Each call moves the buffer's own position.
        int bytesToRead = Math.min(size, this.buffer.remaining());
        this.buffer.get(buffer, offset, bytesToRead);
        return bytesToRead;
    }

    @Override
    public void close() {
    }
}
