/*
 * Posts guild id, group id and type for one army group. It turns the reply into an
 * ArmyGroupInfoDetail stored under groupInfo, the key ArmyGroupDetailFragment reads.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.armygroup.model.ArmyGroupInfoDetail;

import org.json.JSONObject;

/**
 * 军团组详细信息
 *
 */
public class ArmyGroupDetailRequest extends BaseRequestOperation {

	public ArmyGroupDetailRequest() {
	}

	@Override
	public Bundle execute(Context context, Request request) throws CodedException,
			WrappedException {
		JSONObject postData = new JSONObject();
		try {
			postData.put("guildId", request.getLong("guildId"));
			postData.put("groupId", request.getLong("groupId"));
			postData.put("type", request.getInt("type"));
		} catch (Exception e) {
			// A failed read or put is only logged; the request still goes out with the fields set
			// so far.
			Logger.error(e);
		}

		return executeRequest(context, request, 2,
				postData);
	}
	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		Bundle data = new Bundle();
		// Any reply without success and data throws CodedException with the server message and
		// code.
		if (!response.isSuccessWithData()) {
			throw new CodedException(response.getMsg(), response.getCode());
		}
		ArmyGroupInfoDetail groupInfo = ArmyGroupInfoDetail.parser((JSONObject) response.getData());
		data.putParcelable("groupInfo", groupInfo);
		return data;
	}
}
