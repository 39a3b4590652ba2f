/*
 * Converts MessageInfo to and from the JSON shape used on the wire, with snake_case keys such as
 * send_time and msg_type. toJson builds an outgoing object; fromJson builds a received message
 * with fixed state and owner values.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMarshaller extends Marshaller<MessageInfo>
{
    /**
     * Returns null instead of a partial object if any put throws JSONException, so callers must
     * check for null.
     */
    public JSONObject toJson(MessageInfo info)
    {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("target_id", info.getTargetId());
            json.put("uid", info.getUid());
            json.put("uid_type", info.getUidType());
            json.put("content", info.getContent());
            json.put("type", info.getContentType());
            json.put("msg_type", info.getMessageType());
            json.put("send_time", info.getTimestamp());
            // Always written as 1; fromJson does not read this key back.
            json.put("target_id_type", 1);
        } catch (JSONException e) {
            LogUtil.warn("MessageMarshaller", "Exception on marshalling MessageInfo", e);
            json = null;
        }
        return json;
    }

    public MessageInfo fromJson(JSONObject json)
    {
        // Missing numeric keys become 0 and a missing content becomes the empty string through the
        // opt getters. The target id is read as an int.
        MessageInfo info = new MessageInfo();
        info.setUid(json.optInt("uid"));
        info.setUidType(json.optInt("uid_type"));
        info.setTimestamp(json.optLong("send_time"));
        info.setContent(json.optString("content"));
        info.setMessageType(json.optInt("msg_type"));
        info.setContentType(json.optInt("type"));
        info.setTargetId(json.optInt("target_id"));

        // Every parsed message gets state 1024 and owner false, whatever the JSON holds.
        info.setMessageState(1024);
        info.setOwner(false);
        return info;
    }
}
