/*
 * Converts image message payloads between ImageInfo and JSON with keys "url" and "thumb". The
 * untyped overrides cast to, or delegate to, the typed methods, so toJson throws a
 * ClassCastException for any other payload.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageJsonCodec extends JsonCodec {

    @Override
    public JSONObject toJson(Object payload) {
        return toJson((ImageInfo) payload);
    }

    @Override
    public Object fromJson(JSONObject jsonObject) {
        return readImageInfo(jsonObject);
    }

    public JSONObject toJson(ImageInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", info.url);
            // The thumb key is written only when a thumb is present.
            if (info.thumb != null) {
                json.put("thumb", info.thumb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public ImageInfo readImageInfo(JSONObject json) {
        ImageInfo info = new ImageInfo();
        info.url = json.optString("url");
        // A missing thumb reads back as null, while a missing url reads back as an empty string.
        info.thumb = json.optString("thumb", null);
        return info;
    }

    public static class ImageInfo extends Payload {
        public String url;
        public String thumb;

        public ImageInfo() {
        }

        public ImageInfo(String url, String thumb) {
            this.url = url;
            this.thumb = thumb;
        }
    }
}
