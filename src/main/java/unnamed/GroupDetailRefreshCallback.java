/*
 * Starts the group detail request once the guild id is known.
 */
package unnamed;

class GroupDetailRefreshCallback implements GuildManager.GuildIdCallback {

	/**
	 * The fragment both supplies groupId and receives the result through onRequestFinished or
	 * onRequestError.
	 */
	private final ArmyGroupDetailFragment owner;

	/** 加载群详情 **/
	@Override
	public void onGuildId(long guildId) {
		// 加载军团群详情
		owner.app
				.getRequestManager()
				.execute(ApiRequestFactory.createGuildGroupBasicRequest(guildId,owner.groupId,
								3),
						owner);
	}

	GroupDetailRefreshCallback(ArmyGroupDetailFragment owner) {
		this.owner = owner;
	}
}
