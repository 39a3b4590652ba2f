/*
 * Handles a tap on an applicant's name by opening the user page for the item's userId, passed as a
 * decimal string together with 0 and null.
 */
package unnamed;

import cn.brivovia.guild.biz.management.todo.model.JoinGuildApproveInfo;

class JoinGuildUserClickListener implements ClickableTextSpan.ClickListener {
    final JoinGuildApproveAdapter adapter;
    final JoinGuildApproveInfo info;

    JoinGuildUserClickListener(JoinGuildApproveAdapter adapter, JoinGuildApproveInfo info) {
        this.adapter = adapter;
        this.info = info;
    }
    @Override
    public void onClick(String text) {
        UserPageOpener.openUserPage(String.valueOf(info.userId), 0, null);
    }
}
