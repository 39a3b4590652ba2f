/*
 * Once the guild id is known, requests the first page of ten from the combined member list, using
 * the fragment's sortType; the result goes to the fragment.
 */
package unnamed;

class InitSortedMembersCallback implements GuildManager.GuildIdCallback {
	final GuildMemberListFragment fragment;

	InitSortedMembersCallback(final GuildMemberListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGuildId(final long guildId) {
		fragment.app.getRequestManager().execute(
				ApiRequestFactory.createCombineMemberListRequest(guildId,
						2, true, fragment.sortType, 1, 10), fragment);
	}
}
