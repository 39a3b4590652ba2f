/*
 * Logs the "btn_guildparttextpub" publish click once the guild id arrives, under "mktj_all" when
 * postType is 1 and under "mkwzxq_all" for any other type.
 */
package unnamed;

class PublishStatsListener implements GuildManager.GuildIdCallback {
    final PostEditorFragment host;

    PublishStatsListener(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public void onGuildId(long gid) {
        if (this.host.postType == 1) {
            StatManager.getInstance().addStatWithAllValues("btn_guildparttextpub", "mktj_all", "" + gid, "");
            return;
        }
        StatManager.getInstance().addStatWithAllValues("btn_guildparttextpub", "mkwzxq_all", "" + gid, "");
    }
}
