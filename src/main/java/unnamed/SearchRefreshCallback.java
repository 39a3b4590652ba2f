/*
 * Once the guild id arrives, this passes it to the member action handler and requests search page
 * 1.
 */
package unnamed;

class SearchRefreshCallback implements GuildManager.GuildIdCallback
{
	final MemberSearchFragment fragment;
	
	SearchRefreshCallback(MemberSearchFragment fragment)
	{
		this.fragment=fragment;
	}
	
	
	public void onGuildId(long guildId) {
		fragment.memberActions.setGuildId(guildId);
		fragment.requestMembers(guildId,fragment.keyword, 1);
	}
}
