/*
 * Asks a list of image header parsers in order and returns the first definite answer: orientation
 * from a stream, type from a stream, or type from a ByteBuffer. The stream versions wrap a stream
 * that can't mark in a pooled buffered stream. They mark it once and rewind it after each parser,
 * so every parser starts at the same byte. Null input or an empty list gives -1 or UNKNOWN.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class a_2 {
    /**
     * Returns the first orientation other than -1. If the parsers return -1 and then 6, the result
     * is 6 and the remaining parsers are not asked.
     */
    public static int a(List<ImageHeaderParser> list, InputStream fileInputStream, ArrayPool arrayPool) throws IOException {
        int result = -1;
        if (fileInputStream == null) {
            return -1;
        }
        InputStream markableInputStream = fileInputStream;
        if (!fileInputStream.markSupported()) {
            // The wrapper supplies the mark and reset that the loop depends on.
            markableInputStream = new RecyclableBufferedInputStream(fileInputStream, arrayPool);
        }
        // Mark so that every parser can start reading from the beginning of the stream.
        markableInputStream.mark(5242880);
        // The 5242880-byte (5 MiB) mark limit bounds how far a parser may read before reset can
        // still rewind.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int orientation;
            try {
                orientation = imageHeaderParser.getOrientation(markableInputStream, arrayPool);
            } finally {
                // The reset runs in finally, so the stream is rewound even when a parser throws,
                // but the exception still leaves this method.
                markableInputStream.reset();
            }
            if (orientation != -1) {
                result = orientation;
                break;
            }
        }
        return result;
    }

    /**
     * Same pattern as the orientation lookup, but it stops at the first type other than UNKNOWN.
     */
    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> list, InputStream fileInputStream, ArrayPool arrayPool) throws IOException {
        if (fileInputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream markableInputStream = fileInputStream;
        if (!fileInputStream.markSupported()) {
            markableInputStream = new RecyclableBufferedInputStream(fileInputStream, arrayPool);
        }
        markableInputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType imageType = imageHeaderParser.getType(markableInputStream);
                if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                    return imageType;
                }
            } finally {
                // The finally also runs before the return above, so the caller gets back a stream
                // rewound to the mark.
                markableInputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Unlike the stream versions, nothing here restores the buffer's position between parsers.
     */
    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType imageType = list.get(i).getType(byteBuffer);
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imageType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
