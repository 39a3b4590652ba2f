/*
 * Continues a manager-mode member-list request once GuildManager yields the guild id. It stores
 * the id on the fragment's action handler, then sends the combined member-list request with the
 * saved type, refresh flag, sort and page, ten per page, with the fragment as listener.
 */
package unnamed;

class MemberListCallback implements GuildManager.GuildIdCallback {

    final boolean isRefresh;
    final String sort;
    final int page;
    final int type;
    final MemberManageFragment owner;

    MemberListCallback(MemberManageFragment fragment, int type, boolean isRefresh, String sort,
            int page) {
        this.owner = fragment;
        this.type = type;
        this.isRefresh = isRefresh;
        this.sort = sort;
        this.page = page;
    }

    @Override
    public void onGuildId(long guildId) {
        owner.operator.setGuildId(guildId);
        owner.app.getRequestManager().sendRequest(
                ApiRequestFactory.createCombineMemberListRequest(guildId, type,
                        isRefresh, sort, page, 10),
                owner);
    }
}
