/*
 * After the guild id arrives, this requests the search page after the fragment's current page,
 * using its keyword.
 */
package unnamed;

class LoadNextPageCallback implements GuildManager.GuildIdCallback
{
	final MemberSearchFragment fragment;
	
	LoadNextPageCallback(MemberSearchFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void onGuildId(long guildId){
		fragment.requestMembers(guildId,fragment.keyword, fragment.page.currPage + 1);
	}
}
