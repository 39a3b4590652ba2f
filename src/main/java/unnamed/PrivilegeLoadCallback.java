/*
 * When the guild id arrives, starts a combined guild request with the fragment as listener, so the
 * result comes back to its onRequestFinished.
 */
package unnamed;

class PrivilegeLoadCallback implements GuildManager.GuildIdCallback {
	final GuildGiftManageFragment fragment;

	PrivilegeLoadCallback(GuildGiftManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGuildId(long guildId) {
		fragment.app.getRequestManager().execute(ApiRequestFactory.createCombineGuildRequest50058(guildId), fragment);
	}
}
