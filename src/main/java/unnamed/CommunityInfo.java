/*
 * Serializable community record, filled either field by field or from a JSON object.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class CommunityInfo implements Serializable {
    public long communityId;

    public String name;

    public String logoUrl;

    public String notificationTime;

    public CommunityInfo() {
    }

    /**
     * The id is read from the "ucid" key, and any absent key takes the org.json opt default
     * without being reported.
     */
    public CommunityInfo(JSONObject info) {
        communityId = info.optLong("ucid");
        name = info.optString("name");
        logoUrl = info.optString("logoUrl");
        notificationTime = info.optString("notificationTime");
    }
}
