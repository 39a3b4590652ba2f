/*
 * Re-requests page 1 of the blacklist with 10 per page, so a reload starts again from the first
 * page.
 */
package unnamed;

class RefreshMembersCallback implements GuildManager.GuildIdCallback {
	final GuildMemberListFragment fragment;

	RefreshMembersCallback(final GuildMemberListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGuildId(final long guildId) {
		fragment.app.getRequestManager().execute(
				ApiRequestFactory.createBlacklistRequest(guildId, 1, 10), fragment);
	}
}
