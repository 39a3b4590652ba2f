/*
 * Requests the blacklist page after the fragment's current one, 10 per page. With currPage 2, it
 * asks for page 3.
 */
package unnamed;

class LoadMoreMembersCallback implements GuildManager.GuildIdCallback {
	final GuildMemberListFragment fragment;

	LoadMoreMembersCallback(final GuildMemberListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGuildId(final long guildId) {
		fragment.app.getRequestManager().execute(
				ApiRequestFactory.createBlacklistRequest(guildId,
						fragment.pageInfo.currPage + 1, 10), fragment);
	}
}
