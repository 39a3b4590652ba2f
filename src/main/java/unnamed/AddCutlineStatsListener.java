/*
 * Records a success statistic once the guild id is known: moduleType 1 logs
 * "addguildcutlinesuccess" and any other value logs "addguildpartsuccess", both under "pamh_all"
 * with the id as text.
 */
package unnamed;

class AddCutlineStatsListener implements GuildManager.GuildIdCallback {
	final BeautySettingFragment host;

	AddCutlineStatsListener(BeautySettingFragment host) {
		this.host = host;
	}

	@Override
	public void onGuildId(long guildId) {
		if (this.host.moduleType == 1) {
			StatManager.getInstance().addStatWithAllValues(
					"addguildcutlinesuccess", "pamh_all", "" + guildId, "");
		} else {
			StatManager.getInstance().addStatWithAllValues(
					"addguildpartsuccess", "pamh_all", "" + guildId, "");
		}
	}
}
