/*
 * Once the guild id arrives, requests page 1 of the blacklist with 10 per page, with the fragment
 * receiving the result.
 */
package unnamed;

class InitMembersCallback implements GuildManager.GuildIdCallback {
	final GuildMemberListFragment fragment;

	InitMembersCallback(final GuildMemberListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGuildId(final long guildId) {
		fragment.app.getRequestManager().execute(
				ApiRequestFactory.createBlacklistRequest(guildId, 1, 10), fragment);
	}
}
