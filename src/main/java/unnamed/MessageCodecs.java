/*
 * Static table mapping message content types to codecs: 2 to voice, 3 to image and 5 to owner.
 * getCodec returns null for any other type.
 */
package unnamed;

import android.util.SparseArray;

public class MessageCodecs {
    static private SparseArray<JsonCodec> codecs = new SparseArray<>();

    static {
        codecs.put(2, new VoiceJsonCodec());
        codecs.put(3, new ImageJsonCodec());
        codecs.put(5, new OwnerJsonCodec());
    }

    public static JsonCodec getCodec(int contentType) {
        return codecs.get(contentType);
    }

    public static boolean hasCodec(int contentType) {
        return codecs.indexOfKey(contentType) > -1;
    }
}
