/*
 * Logs the "btn_showpart" click under "tjmk_all", passing the guild id as text, when GuildManager
 * supplies it.
 */
package unnamed;

class ShowStatsListener implements GuildManager.GuildIdCallback {
    final BeautySettingFragment host;

    ShowStatsListener(BeautySettingFragment host) {
        this.host = host;
    }

    @Override
    public void onGuildId(long guildId) {
        StatManager.getInstance().addStatWithAllValues("btn_showpart", "tjmk_all", "" + guildId, "");
    }
}
