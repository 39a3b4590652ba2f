/*
 * Converts voice payloads between VoiceInfo and JSON with keys "length" and "url". The untyped
 * overrides cast to, or delegate to, the typed methods.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceJsonCodec extends JsonCodec {

    @Override
    public JSONObject toJson(Object payload) {
        return toJson((VoiceInfo) payload);
    }

    @Override
    public Object fromJson(JSONObject jsonObject) {
        return readVoiceInfo(jsonObject);
    }

    public JSONObject toJson(VoiceInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("length", info.length);
            json.put("url", info.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public VoiceInfo readVoiceInfo(JSONObject json) {
        VoiceInfo info = new VoiceInfo();
        // A missing length reads as 0, and a missing url reads as an empty string.
        info.length = json.optInt("length");
        info.url = json.optString("url");
        return info;
    }

    public static class VoiceInfo extends Payload {
        public int length;
        public String url;

        public VoiceInfo() {
        }

        /**
         * Arguments come in url, length order, the reverse of the field order.
         */
        public VoiceInfo(String url, int length) {
            this.url = url;
            this.length = length;
        }
    }
}
