/*
 * Sends the rename request once the guild id is known.
 */
package unnamed;

class GroupNameUpdateCallback implements GuildManager.GuildIdCallback {

	final GroupNameSaveListener owner;

	/** 群名称更新 **/
	@Override
	public void onGuildId(long guildId) {
		// Reads newGroupName at callback time and reports to the fragment, which updates the label
		// on success.
		owner.owner.app.getRequestManager().execute(ApiRequestFactory
				.createUpdateGroupNameRequest(guildId,
						owner.owner.groupId, owner.owner.newGroupName),
				owner.owner);
	}

	GroupNameUpdateCallback(GroupNameSaveListener owner) {
		this.owner = owner;
	}
}
