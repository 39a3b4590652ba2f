/*
 * Serializable group notification record, built field by field or from a JSON object. The fixed
 * serialVersionUID keeps stored instances readable while the fields stay compatible.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupNotification implements Serializable {

    private static final long serialVersionUID = -4748679922475244464L;

    public int sequence;

    public long groupId;

    public String groupName;

    public int userId;

    public String userName;

    public int type;

    public int subType;

    public String title;

    public String logoUrl;

    public String text;

    public String extraText;

    public long handlerId;

    public String handlerName;

    public String notificationTime;

    public String applyMsgId;

    public int groupType;

    public String tips;

    /**
     * The JSON constructor sets this to 1, while the no-argument constructor leaves it at 0.
     */
    public int valid;

    public GroupNotification() {
    }

    /**
     * Absent keys take org.json opt defaults, and sequence is never read from the JSON, so it
     * stays 0.
     */
    public GroupNotification(JSONObject json) {
        groupId = json.optLong("groupId");
        groupName = json.optString("groupName");
        userId = json.optInt("userId");
        userName = json.optString("userName");
        type = json.optInt("type");
        subType = json.optInt("subType");
        title = json.optString("title");
        logoUrl = json.optString("logoUrl");
        text = json.optString("text");
        extraText = json.optString("extraText");
        handlerId = json.optInt("handlerId");
        handlerName = json.optString("handlerName");
        notificationTime = json.optString("notificationTime");
        applyMsgId = json.optString("applyMsgId");
        groupType = json.optInt("groupType");
        tips = json.optString("tips");
        valid = 1;
    }
}
