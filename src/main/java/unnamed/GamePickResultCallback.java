/*
 * Opens the fragment's game picker once the guild id arrives.
 */
package unnamed;

class GamePickResultCallback implements GuildManager.GuildIdCallback {

	/** 游戏位选择 **/
	@Override
	public void onGuildId(long guildId) {
		// A guild id of -1 opens nothing.
		if (guildId != -1) {
			owner.openGamePicker(guildId);
		}
	}

	private final ArmyGroupDetailFragment owner;

	GamePickResultCallback(ArmyGroupDetailFragment owner) {
		this.owner = owner;
	}
}
