/*
 * Static pass-throughs to the platform MediaMetadata and its Builder. Every metadata and builder
 * handle is typed as Object and cast on each call, so callers never name the platform types. Reads
 * use the getters on a built instance. Writes follow createBuilder, then any number of put calls,
 * then build2, which returns the finished metadata again as Object. Passing an object of another
 * type fails with ClassCastException at the cast.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.Rating;

import java.util.Set;

public class MediaMetadataHelper {

    public static Set<String> getMetadataKeys(Object metadata) {
        MediaMetadata meta = (MediaMetadata)metadata;
        return meta.keySet();
    }

    public static Bitmap getBitmap2(Object metadata, String key) {
        return ((MediaMetadata)metadata).getBitmap(key);
    }

    public static long getLong2(Object metadata, String key) {
        return ((MediaMetadata)metadata).getLong(key);
    }

    public static Object getRating2(Object metadata, String key) {
        return ((MediaMetadata)metadata).getRating(key);
    }

    public static CharSequence getText2(Object metadata, String key) {
        return ((MediaMetadata)metadata).getText(key);
    }

    public static class MediaMetadataBuilderHelper {

        public static Object createBuilder() {
            return new MediaMetadata.Builder();
        }

        public static void putBitmap2(Object builder, String key, Bitmap b) {
            ((MediaMetadata.Builder) builder).putBitmap(key, b);
        }

        public static void putLong2(Object builder, String key, long input) {
            ((MediaMetadata.Builder) builder).putLong(key, input);
        }

        /**
         * The rating arrives as Object and is cast to the platform Rating before it is stored.
         */
        public static void putRating2(Object builder, String key, Object input) {
            ((MediaMetadata.Builder) builder).putRating(key, (Rating)input);
        }

        public static void putText2(Object builder, String key, CharSequence text) {
            ((MediaMetadata.Builder)builder).putText(key, text);
        }

        public static Object build2(Object builder) {
            return ((MediaMetadata.Builder)builder).build();
        }
    }
}
