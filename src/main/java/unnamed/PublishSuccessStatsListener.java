/*
 * Logs "guildparttextpubsuccess" after a successful publish once the guild id arrives, under
 * "mktj_all" when postType is 1 and under "mkwzxq_all" for any other type.
 */
package unnamed;

class PublishSuccessStatsListener implements GuildManager.GuildIdCallback {
    final PostEditorFragment host;

    PublishSuccessStatsListener(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public void onGuildId(long gid) {
        if (this.host.postType == 1) {
            StatManager.getInstance().addStatWithAllValues("guildparttextpubsuccess", "mktj_all", "" + gid, "");
            return;
        }
        StatManager.getInstance().addStatWithAllValues("guildparttextpubsuccess", "mkwzxq_all", "" + gid, "");
    }
}
