/*
 * Keeps the selected user ids until the guild id is available, then sends a delete-blacklist
 * request for them, with the fragment as listener.
 */
package unnamed;

import java.util.List;

class KickMembersCallback implements GuildManager.GuildIdCallback {
	final GuildMemberListFragment fragment;

	final List userIds;

	KickMembersCallback(final GuildMemberListFragment fragment,
			final List userIds) {
		this.fragment = fragment;
		this.userIds = userIds;
	}

	@Override
	public void onGuildId(final long guildId) {
		fragment.app.getRequestManager().execute(
				ApiRequestFactory.createDelBlacklistRequest(guildId, userIds), fragment);
	}
}
