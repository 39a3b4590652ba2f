/*
 * Opens the leader transfer confirm dialog once the guild id is known, passing the id on for the
 * confirm step.
 */
package unnamed;

class OwnerTransferStartCallback implements GuildManager.GuildIdCallback {

	/** 转让军团长 **/
	@Override
	public void onGuildId(long guildId) {
		owner.showOwnerTransferConfirm(guildId);
	}

	private final ArmyGroupDetailFragment owner;

	OwnerTransferStartCallback(ArmyGroupDetailFragment owner) {
		this.owner = owner;
	}
}
