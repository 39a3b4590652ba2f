/*
 * Runs once the guild id is known. It builds the picker's MemberPickController with the pick info,
 * sets its scene group from moduleId, then requests the first page.
 */
package unnamed;

import cn.brivovia.guild.biz.management.member.MemberPickInfo;

class PickInitCallback implements GuildManager.GuildIdCallback
{
	final MemberPickFragment fragment;
	final MemberPickInfo pickInfo;
	
	PickInitCallback(MemberPickFragment fragment,MemberPickInfo pickInfo)
	{
		this.fragment=fragment;
		this.pickInfo=pickInfo;
	}
	
	
	public void onGuildId(long guildId) {
		fragment.presenter = new MemberPickController(fragment.getBaseActivity(),pickInfo, fragment, guildId);
		fragment.presenter.setSceneGroupId(fragment.moduleId);
		fragment.presenter.requestFirstPage();
	}
}
