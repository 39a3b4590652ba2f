/*
 * Works like the sorted first load but asks for the page after fragment.pageInfo.currPage, so a
 * page must already be loaded. With currPage 1, it requests page 2.
 */
package unnamed;

class LoadMoreSortedMembersCallback implements GuildManager.GuildIdCallback {
	final GuildMemberListFragment fragment;

	LoadMoreSortedMembersCallback(final GuildMemberListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGuildId(final long guildId) {
		fragment.app.getRequestManager().execute(
				ApiRequestFactory.createCombineMemberListRequest(guildId,
						2, true, fragment.sortType,
						fragment.pageInfo.currPage + 1, 10), fragment);
	}
}
