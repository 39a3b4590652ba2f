package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupNotification implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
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

    public int valid;

    public GroupNotification() {
    }

    /**
     * Absent keys fall back to 0 or an empty string. sequence is not read and stays 0. valid is
     * always 1 here, while the no-arg constructor leaves it 0.
     */
    public GroupNotification(JSONObject obj) {
        groupId = obj.optLong("groupId");
        groupName = obj.optString("groupName");
        userId = obj.optInt("userId");
        userName = obj.optString("userName");
        type = obj.optInt("type");
        subType = obj.optInt("subType");
        title = obj.optString("title");
        logoUrl = obj.optString("logoUrl");
        text = obj.optString("text");
        extraText = obj.optString("extraText");
        handlerId = obj.optInt("handlerId");
        handlerName = obj.optString("handlerName");
        notificationTime = obj.optString("notificationTime");
        applyMsgId = obj.optString("applyMsgId");
        groupType = obj.optInt("groupType");
        tips = obj.optString("tips");
        valid = 1;
    }
}
