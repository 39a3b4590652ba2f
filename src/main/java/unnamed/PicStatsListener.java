/*
 * Logs the "btn_picwrdpart" click under "tjmk_all" with the guild id as text once the id arrives.
 */
package unnamed;

class PicStatsListener implements GuildManager.GuildIdCallback {
	final BeautySettingFragment host;

	PicStatsListener(BeautySettingFragment host) {
		this.host = host;
	}

	@Override
	public void onGuildId(long guildId) {
		StatManager.getInstance().addStatWithAllValues("btn_picwrdpart",
				"tjmk_all", "" + guildId, "");
	}
}
