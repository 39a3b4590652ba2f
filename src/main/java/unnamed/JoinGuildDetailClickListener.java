/*
 * Handles a tap on a quit count by navigating to target 2013. It passes the applicant's name and
 * user id, and the item's own id under the key gift_id.
 */
package unnamed;

import android.os.Bundle;

import cn.brivovia.guild.biz.management.todo.model.JoinGuildApproveInfo;

class JoinGuildDetailClickListener implements ClickableTextSpan.ClickListener {
    final JoinGuildApproveAdapter adapter;
    final JoinGuildApproveInfo info;

    JoinGuildDetailClickListener(JoinGuildApproveAdapter adapter, JoinGuildApproveInfo info) {
        this.adapter = adapter;
        this.info = info;
    }
    @Override
    public void onClick(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("name", info.userName);
        bundle.putLong("user_id", info.userId);
        bundle.putLong("gift_id",info.id);
        Navigator.navigate(2013, bundle);
    }
}
