package app.bitmap;

/** Holds the factory type that ByteBufferMediaDataSource's constructor takes (and does not keep). */
public interface ByteSourceProvider {
    interface ByteSourceFactory {
    }
}
