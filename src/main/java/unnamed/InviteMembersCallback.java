/*
 * Keeps the selected user ids and the dialog's check flag until the guild id is available. It then
 * sends a delete-members request with them and reports the result to the fragment.
 */
package unnamed;

import java.util.List;

class InviteMembersCallback implements GuildManager.GuildIdCallback {
	final GuildMemberListFragment fragment;

	final List userIds;

	final boolean checked;

	InviteMembersCallback(final GuildMemberListFragment fragment,
			final List userIds, final boolean checked) {
		this.fragment = fragment;
		this.userIds = userIds;
		this.checked = checked;
	}

	@Override
	public void onGuildId(final long guildId) {
		fragment.app.getRequestManager().execute(
				ApiRequestFactory.createDeleteMembersRequest(guildId, userIds, checked),
				fragment);
	}
}
