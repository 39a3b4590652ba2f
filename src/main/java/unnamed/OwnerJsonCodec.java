/*
 * Converts owner payloads between OwnerInfo and JSON with keys "ownerId", "toOwner" and "toOther".
 * The untyped overrides cast to, or delegate to, the typed methods.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerJsonCodec extends JsonCodec {

    @Override
    public JSONObject toJson(Object payload) {
        return toJson((OwnerInfo) payload);
    }

    @Override
    public Object fromJson(JSONObject jsonObject) {
        return readOwnerInfo(jsonObject);
    }

    public JSONObject toJson(OwnerInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("ownerId", info.ownerId);
            // Putting a null toOwner or toOther removes that key instead of writing it, and
            // reading it back then yields an empty string.
            json.put("toOwner", info.toOwner);
            json.put("toOther", info.toOther);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public OwnerInfo readOwnerInfo(JSONObject json) {
        OwnerInfo info = new OwnerInfo();
        // Missing keys read as 0 and as empty strings, matching the defaults a fresh OwnerInfo
        // holds.
        info.ownerId = json.optLong("ownerId");
        info.toOwner = json.optString("toOwner");
        info.toOther = json.optString("toOther");
        return info;
    }

    public static class OwnerInfo extends Payload {
        public long ownerId;
        /**
         * Empty-string defaults keep the text fields non-null unless a constructor caller passes
         * null.
         */
        public String toOwner = "";
        public String toOther = "";

        public OwnerInfo() {
        }

        public OwnerInfo(long ownerId, String toOwner, String toOther) {
            this.ownerId = ownerId;
            this.toOwner = toOwner;
            this.toOther = toOther;
        }
    }
}
