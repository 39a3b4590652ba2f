/*
 * Re-requests the first page of ten from the combined member list with the fragment's sortType, so
 * a reload starts over from page 1.
 */
package unnamed;

class RefreshSortedMembersCallback implements GuildManager.GuildIdCallback {
	final GuildMemberListFragment fragment;

	RefreshSortedMembersCallback(final GuildMemberListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGuildId(final long guildId) {
		fragment.app.getRequestManager().execute(
				ApiRequestFactory.createCombineMemberListRequest(guildId,
						2, true, fragment.sortType, 1, 10),
				fragment);
	}
}
