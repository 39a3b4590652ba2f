/*
 * Runs when the transfer confirm dialog's negative button is pressed and sends the request built
 * by createDeleteGroupRequest.
 */
package unnamed;

class OwnerTransferConfirmListener implements CustomDialog.ActionListener {

	private final ArmyGroupDetailFragment owner;
	private final long guildId;

	@Override
	public void onAction() {
		// The guild id was fixed when the dialog was built; results and errors go to the fragment.
		owner.app
				.getRequestManager()
				.execute(ApiRequestFactory.createDeleteGroupRequest(
						owner.groupId, guildId), owner);
	}

	OwnerTransferConfirmListener(ArmyGroupDetailFragment armyGroupDetailFragment, long guildId) {
		owner = armyGroupDetailFragment;
		this.guildId = guildId;
	}
}
