/*
 * Fetches one member's guild profile and group membership in a single batched call, then merges
 * them so that the group member's levelName shows a title chosen by group type. execute stores
 * groupType in a field before sending, and parseResponse reads it later, so the two calls rely on
 * running in that order on the same instance. The batched reply is keyed by each envelope's
 * response key. parseGroupMember and parseGuildMember each pull their own sub-response from it and
 * parse it on their own.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;
import cn.brivovia.im.biz.model.GroupMemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberDetailRequest extends GroupRequestHandler {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {

		// Only 2 and 3 change levelName in parseResponse; any other value keeps the levelName that
		// the group member data supplied.
		groupType = request.getInt("groupType");
		long guildId = request.getLong("guildId");
		long groupId = request.getLong("groupId");
		long ucid = request.getLong("ucid");

		String path = request.getRequestPath();

		String url = ApiUtils.buildUrl(2, path);

		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setSigned(true);
		task.setEncrypted(true);
		ClientRequestJson jsonObj = ApiUtils.getClientInfo(context);

		// 执行2个请求
		JSONArray envelopes = new JSONArray();
		try {

			// The response key names the slot in the batched reply where this command's result
			// appears; parseGuildMember reads the same string, so the two must match.
			String resKey1 = "call_back_guild_member_detail";
			String cmd1 = "guild.member.detail";
			JSONObject data1 = new JSONObject();
			data1.put("ucid", ucid);
			JSONObject filter1 = null;
			JSONObject envelope1 = ApiUtils.buildEnvelope(resKey1, cmd1,
					data1, filter1);
			envelopes.put(envelope1);

			String resKey2 = "call_back_group_member_info";
			String cmd2 = "guild.group.member.get";
			JSONObject data2 = new JSONObject();
			data2.put("ucid", ucid);
			data2.put("groupId", groupId);
			data2.put("guildId", guildId);
			JSONObject filter2 = null;
			JSONObject envelope2 = ApiUtils.buildEnvelope(resKey2, cmd2, data2,
					filter2);
			envelopes.put(envelope2);

			jsonObj.setDataArray(envelopes);
		} catch (JSONException e) {
			// On a JSON failure the trace is printed and the body goes out without its envelope
			// array.
			e.printStackTrace();
		}

		task.setBody(jsonObj.toString());
		return handleResponse(request, task.execute().body);
	}

	private int groupType;

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws CodedException {
		// A failed outer response throws CodedException with the server's message and code. The
		// inner parsers, by contrast, return null.
		if (response.isSuccessWithData()) {
			Bundle data = new Bundle();
			data.putLong("code", response.getCode());
			data.putString("msg", response.getMsg());

			JSONObject mData = (JSONObject) response.getData();
			if (mData != null) {
				// 查群成员数据
				GroupMemberInfo groupMemberInfo = parseGroupMember(mData);
				// The guild profile only refines the title; if it is missing, the group member is
				// still returned with its levelName as parsed.
				if (groupMemberInfo != null) {
					GuildMemberInfo guildMemberInfo = parseGuildMember(mData);
					if (guildMemberInfo != null) {
						String levelTitle = guildMemberInfo.levelTitle;
						String customTitle = guildMemberInfo.designation;
						String levelName = null;
						String title = null;
						// A roleType of 1, which is also the default when roleTypes is empty,
						// leaves levelName null, so the first title is not used.
						int roleType = 1;
						if (guildMemberInfo.titles.length > 0) {
							title = guildMemberInfo.titles[0];
						}
						if (guildMemberInfo.roleTypes.length > 0) {
							roleType = guildMemberInfo.roleTypes[0];
						}
						if (roleType != 1) {
							levelName = title;
						}
						// 根据群类型决定显示的头衔
						if (groupType == 2) {
							// Group type 2 prefers the role title, then the designation, then
							// levelTitle. For example, roleType 2 with titles ["X"] gives "X",
							// while roleType 1 with an empty designation gives levelTitle.
							if (TextUtils.isEmpty(levelName)) {
								if (TextUtils.isEmpty(customTitle)) {
									levelName = levelTitle;
								} else {
									levelName = customTitle;
								}
							}
							groupMemberInfo.levelName = levelName;
						} else if (groupType == 3) {
							// Group type 3 ignores role titles entirely: the designation wins when
							// it is non-empty, otherwise levelTitle is used.
							if (TextUtils.isEmpty(customTitle)) {
								groupMemberInfo.levelName = levelTitle;
							} else {
								groupMemberInfo.levelName = customTitle;
							}
						}
					}
					data.putParcelable("groupInfo", groupMemberInfo);
				}
			}
			return data;
		} else {
			throw new CodedException(response.getMsg(), response.getCode());
		}
	}

	/**
	 * Returns null when the sub-response is absent, unsuccessful or has no data, so a failed guild
	 * lookup on its own does not fail the whole call.
	 */
	private GuildMemberInfo parseGuildMember(JSONObject mData) {
		JSONObject jsonObj = mData
				.optJSONObject("call_back_guild_member_detail");
		if (jsonObj != null) {
			// The sub-object is re-parsed as its own ServerResponse, so its code and data are
			// checked the same way as a top-level reply.
			ServerResponse response = new ServerResponse(jsonObj.toString());
			if (response.isSuccessWithData()) {
				JSONObject jObj = (JSONObject) response.getData();
				if (jObj != null) {
					GuildMemberInfo guildMemberInfo = GuildMemberInfo
							.toGuildMember(jObj);
					return guildMemberInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Works like parseGuildMember but for the group membership slot; a null here means nothing is
	 * put under groupInfo.
	 */
	private GroupMemberInfo parseGroupMember(JSONObject mData) {
		JSONObject jsonObj = mData.optJSONObject("call_back_group_member_info");
		if (jsonObj != null) {
			ServerResponse response = new ServerResponse(jsonObj.toString());
			if (response.isSuccessWithData()) {
				JSONObject jObj = (JSONObject) response.getData();
				if (jObj != null) {
					GroupMemberInfo groupMemberInfo = GroupMemberInfo
							.parseGroupMemberInfo(jObj);
					return groupMemberInfo;
				}
			}
		}
		return null;
	}

}
