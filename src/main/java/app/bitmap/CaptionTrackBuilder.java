/*
 * The two Object fields hold different types depending on which role an instance plays. The list
 * constructor sets up a list of formats and a matching TrackOutput array, used by createTracks and
 * seekTo. For addMetadata, the fields are a TrackBuilder and a String key. For encode and
 * getEncodeStrategy, they are a BitmapPool and a ResourceEncoder. Each method casts the fields to
 * the types it needs, so calling a method of a role the instance was not built for throws
 * ClassCastException.
 */
package app.bitmap;

import android.graphics.drawable.BitmapDrawable;

import app.util.MediaUtil;

import java.io.File;
import java.util.List;

import f5.DecodeOptions;
import f5.EncodeStrategy;
import f5.ResourceEncoder;
import h5.Resource;

import i5.BitmapPool;

import snapshot.Assertions;
import snapshot.ExtractorOutputProvider;
import snapshot.Format;
import snapshot.FormatBuilder;
import snapshot.SeekMapHolder;
import snapshot.TrackIdGenerator;
import snapshot.TrackOutput;

import y8.Metadata;
import y8.MetadataSource;
import y8.TrackBuilder;

// Holds two values shared by several roles: bitmap drawable encoding, metadata source and closed caption track creation.
public class CaptionTrackBuilder implements ResourceEncoder, MetadataSource {

    public final Object target;
    public final Object delegate;

    public CaptionTrackBuilder(List formats) {
        target = formats;
        // There is one slot per format. The slots stay null until createTracks fills them, so
        // seekTo hands over empty slots if it runs first.
        delegate = new TrackOutput[formats.size()];
    }

    public CaptionTrackBuilder(Object target, Object delegate) {
        this.target = target;
        this.delegate = delegate;
    }

    @Override
    public TrackBuilder addMetadata(Metadata metadata) {
        ((TrackBuilder) target).put((String) delegate, metadata);
        // Target is returned after storing the metadata under the delegate key, so calls can be
        // chained on the builder.
        return (TrackBuilder) target;
    }

    public void seekTo(long timestamp, SeekMapHolder seekMapHolder) {
        MediaUtil.consume(timestamp, seekMapHolder, (TrackOutput[]) delegate);
    }

    @Override
    public EncodeStrategy getEncodeStrategy(DecodeOptions options) {
        return ((ResourceEncoder) delegate).getEncodeStrategy(options);
    }

    @Override
    public boolean encode(Object data, File file, DecodeOptions options) {
        Resource resource = (Resource) data;
        // The Bitmap is taken out of the drawable resource and rewrapped with the pool from
        // target, so that the delegate encoder works on a bitmap resource.
        return ((ResourceEncoder) delegate).encode(new BitmapResource(((BitmapDrawable) resource.get()).getBitmap(), (BitmapPool) target), file, options);
    }

    public void createTracks(ExtractorOutputProvider extractorOutputProvider, TrackIdGenerator trackIdGenerator) {
        for (int i = 0; i < ((TrackOutput[]) delegate).length; ++i) {
            trackIdGenerator.c();
            TrackOutput trackOutput = extractorOutputProvider.track(trackIdGenerator.a(), 3);
            Format format = (Format) ((List) target).get(i);
            String mimeType = format.k;
            // Only the CEA-608 and CEA-708 caption mime types give true. Any other value,
            // including null, gives false.
            boolean shouldBeTrue =
                    "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
            // String.valueOf turns a null mime type into "null", so the text is never empty and
            // the concat branch is always the one taken.
            String mimeTypeText = String.valueOf(mimeType);
            Assertions.k(shouldBeTrue, mimeTypeText.length() != 0 ? "Invalid closed caption mime type provided: ".concat(mimeTypeText) : new String("Invalid closed caption mime type provided: "));
            String formatId = format.a;
            // A format without its own id takes one from the generator instead.
            if(formatId == null) {
                formatId = trackIdGenerator.b();
            }
            // The new format copies only the id, mime type and four fields of the source format.
            // The result is set on the track and stored at the same index as its format.
            FormatBuilder formatBuilder = new FormatBuilder();
            formatBuilder.a = formatId;
            formatBuilder.j = mimeType;
            formatBuilder.d = format.d;
            formatBuilder.c = format.c;
            formatBuilder.B = format.C;
            formatBuilder.l = format.m;
            trackOutput.format(new Format(formatBuilder));
            ((TrackOutput[]) delegate)[i] = trackOutput;
        }
    }
}
