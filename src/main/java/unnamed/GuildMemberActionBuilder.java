/*
 * Decides which member actions to offer for one guild member. Labels and action codes come from
 * two parallel resource arrays read once in the constructor. getAvailableActions walks them by
 * index and asks isActionAllowed about each code. That method compares the code with integer
 * resources, then checks the member's activation flag, the member's role ids and the caller's
 * privilege ids. The static containsAny and containsNoneOf helpers do the id checks, and the
 * member list adapter also uses them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建成员操作选项，并判断各操作对指定成员是否可用
 */
public class GuildMemberActionBuilder {

	private Context context;

	/**
	 * Parallel to actionLabels: index i in both arrays describes one action, so the two resource
	 * arrays must share their order, and this one needs at least as many entries.
	 */
	private int[] actionRoleCodes;

	private String[] actionLabels;

	public GuildMemberActionBuilder(Context context) {
		this.context = context;
		Resources res = context.getResources();
		actionLabels = res.getStringArray(R.array.guild_member_actions);
		actionRoleCodes = res.getIntArray(R.array.guild_member_action_ids);
	}

	/**
	 * 判断 ids 中的最后一个元素是否包含在 checkedIds 中
	 */
	public static boolean containsAny(int[] checkedIds, int[] ids) {
		// Callers here always pass a single id. For example, checkedIds {8, 1} with ids {9} finds
		// no match, so the result is false. Null or empty checkedIds also give false, because the
		// result starts false and is never set.
		boolean result = false;
		if (checkedIds != null && ids != null) {
			for (int id : ids) {
				for (int checkedId : checkedIds) {
					if (id == checkedId) {
						result = true;
						break;
					} else {
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * checkedIds 不包含 ids 中任何元素时返回 true
	 */
	public static boolean containsNoneOf(int[] checkedIds, int[] ids) {
		// Null on either side gives false, not true; empty ids or empty checkedIds give true.
		// Example: checkedIds {1} with ids {9, 8} finds no match and returns true, while
		// checkedIds {8} returns false at the first hit.
		boolean result = false;
		if (checkedIds != null && ids != null) {
			for (int id : ids) {
				for (int checkedId : checkedIds) {
					if (id == checkedId) {
						return result;
					}
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * 返回需要显示的操作项
	 */
	public List<RoleOption> getAvailableActions(final GuildMemberInfo memberInfo, final int[] gotPrivilegeIds) {
		// Null, not an empty list, is returned when the member or the privilege array is missing,
		// so callers must check for it; the result keeps the order of the resource arrays.
		List<RoleOption> resultList = null;
		if (memberInfo != null && gotPrivilegeIds != null) {
			resultList = new ArrayList<RoleOption>();
			int length = (actionLabels == null ? 0 : actionLabels.length);
			for (int i = 0; i < length; i++) {
				if (isActionAllowed(context, actionRoleCodes[i], memberInfo, gotPrivilegeIds)) {
					resultList.add(new RoleOption(actionLabels[i], actionRoleCodes[i]));
				}
			}
		}
		return resultList;
	}

	/**
	 * 判断操作是否可用
	 */
	private static boolean isActionAllowed(final Context context, final int code, final GuildMemberInfo info, final int[] privilegeIds) {

		// Starts true so the profile branch, which sets nothing, allows the action; any code
		// matching no branch falls to the final else and is denied.
		boolean canDo = true;
		Resources res = context.getResources();
		int[] checkedIds = info.roleTypes;// 该用户的角色
		boolean isActivate = info.isActivated;// 用户是否已经激活了
		if (code == res.getInteger(R.integer.guild_member_action_profile)) {
			// 始终可用
		} else if (code == res.getInteger(R.integer.guild_member_action_prohibit)) {
			// Prohibit needs an activated member, privilege 9 held by the caller, and a target
			// whose roles include neither 9 nor 8.
			if (isActivate) {
				if (containsAny(privilegeIds, new int[] { 9 })) {
					canDo = containsNoneOf(checkedIds, new int[] { 9, 8 });
				} else {
					canDo = false;
				}
			} else {
				canDo = false;
			}
		} else if (code == res.getInteger(R.integer.guild_member_action_permit)) {
			// Permit and delete share this rule: the member must be activated, the caller must
			// hold privilege 9 and the target must have role 8.
			if (isActivate) {
				canDo = containsAny(privilegeIds, new int[] { 9 }) && containsAny(checkedIds, new int[] { 8 });
			} else {
				canDo = false;
			}
		} else if (code == res.getInteger(R.integer.guild_member_action_delete)) {
			if (isActivate) {
				canDo = containsAny(privilegeIds, new int[] { 9 }) && containsAny(checkedIds, new int[] { 8 });
			} else {
				canDo = false;
			}
		} else if (code == res.getInteger(R.integer.guild_member_action_note)) {
			if (isActivate) {
				canDo = true;
			} else {
				canDo = false;
			}
		} else if (code == res.getInteger(R.integer.guild_member_action_transfer_president)) {
			// Privilege 9 allows the transfer for anyone except the current user. In every other
			// case, including privilege 9 used on oneself, canDo keeps its initial true only when
			// the caller holds privilege 8 and the target has role 1.
			boolean isPrivilegeAllowed = containsAny(privilegeIds, new int[] { 9 });
			// 不可操作自己
			boolean notSelf = isPrivilegeAllowed ? (getSelfUcid() != info.ucId) : false;
			if (isPrivilegeAllowed && notSelf) {
				canDo = true;
			} else {
				boolean isPrivilegeAllowed2 = containsAny(privilegeIds, new int[] { 8 });
				boolean hasRole = isPrivilegeAllowed2 ? containsAny(checkedIds, new int[] { 1 }) : false;
				if (!isPrivilegeAllowed2 || !hasRole) {
					canDo = false;
				}
			}
		} else {
			canDo = false;
		}
		return canDo;
	}

	/**
	 * Read from the application's user info on each call, so it reflects whoever is logged in at
	 * that moment.
	 */
	private static long getSelfUcid() {
		return BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
	}

}
