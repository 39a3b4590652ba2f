/*
 * Callback for GuildManager.fetchGuildId. It stores the fetched id on the page and then either
 * continues to the member request or shows a retry view.
 */
package unnamed;

/**
 * Resumes GroupHomeFragment.setupViews after the guild id lookup.
 */
class GuildIdRequestListener implements GuildManager.GuildIdCallback {
    final GroupHomeFragment page;
    final long userId;

    GuildIdRequestListener(GroupHomeFragment page, long userId) {
        this.page = page;
        this.userId = userId;
    }

    @Override
    public void onGuildId(long guildId) {
        // The id is stored even when it is not positive. Only a value above 0 goes on to
        // requestGroupInfo.
        page.guildId = guildId;
        if (page.guildId > 0) {
            page.requestGroupInfo(userId);
        } else {
            ViewHelper.setLoadingVisible(page.disturbRow, false);
            ViewHelper.bindRetryView(page.disturbRow, page);
        }
    }
}
