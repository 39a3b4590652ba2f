/*
 * Handles a tap on a gift-approval user name by navigating to target 2060, with the item's userId
 * under the key ucid.
 */
package unnamed;

import android.os.Bundle;

import cn.brivovia.guild.biz.management.todo.model.GiftApproveInfo;

class GiftApproveUserClickListener implements ClickableTextSpan.ClickListener {
    final GiftApproveAdapter adapter;
    final GiftApproveInfo info;

    GiftApproveUserClickListener(GiftApproveAdapter adapter, GiftApproveInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(String text) {
        Bundle bundle = new Bundle();
        bundle.putLong("ucid", info.userId);
        Navigator.navigate(2060, bundle);
    }
}
