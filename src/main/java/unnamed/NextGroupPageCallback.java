/*
 * With the resolved guild id, requests the page after the fragment's last received one, using the
 * same fixed 3 and 10 arguments as the first-page request; after page 2, for example, it asks for
 * page 3.
 */
package unnamed;

class NextGroupPageCallback implements GuildManager.GuildIdCallback {

    final GuildGroupListFragment2 fragment;

    @Override
    public void onGuildId(long guildId) {
        fragment.app.getRequestManager().execute(
        		ApiRequestFactory.createGuildGroupListPagedRequest(guildId,
                        3, fragment.pageInfo.currPage + 1,
                        10), fragment);

    }

    NextGroupPageCallback(GuildGroupListFragment2 guildgrouplistfragment) {
        fragment = guildgrouplistfragment;
    }
}
