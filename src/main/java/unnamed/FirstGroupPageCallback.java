/*
 * With the resolved guild id, requests the first group page (third argument 1), using the same
 * fixed 3 and 10 arguments as NextGroupPageCallback, so the fragment rebuilds its list from the
 * reply.
 */
package unnamed;

class FirstGroupPageCallback implements GuildManager.GuildIdCallback {

    final GuildGroupListFragment2 fragment;

    @Override
    public void onGuildId(long guildId) {
        fragment.app.getRequestManager().execute(
        		ApiRequestFactory.createGuildGroupListPagedRequest(guildId,
                        3, 1,
                        10), fragment);
    }

    FirstGroupPageCallback(GuildGroupListFragment2 guildgrouplistfragment) {
        fragment = guildgrouplistfragment;
    }
}
