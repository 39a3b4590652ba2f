/*
 * Turns one incoming JSON record into a CommonDataInfo. Missing numeric keys become 0 through
 * optLong and optInt.
 */
package unnamed;

import cn.brivovia.imcore.entity.CommonDataInfo;

import org.json.JSONObject;

public class CommonDataMarshaller extends Marshaller<CommonDataInfo>
{
    public CommonDataInfo fromJson(JSONObject json)
    {
        CommonDataInfo info = new CommonDataInfo();
        info.setTimestamp(json.optLong("send_time"));
        info.setTargetId(json.optLong("target_id"));
        info.setServerId(json.optInt("server_msg_id"));
        info.setTargetIdType(json.optInt("target_id_type"));
        // Type and payload come from a nested data object. If that object is absent, both stay
        // unset. If only its type key is absent, the type becomes unknown.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            info.setType(data.optString("type", "unknown"));
            info.setData(data.optJSONObject("data"));
        }
        return info;
    }
}
