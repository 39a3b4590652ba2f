/*
 * Handles taps on the star grid, whose last cell is the add cell. In edit mode, the add cell
 * leaves edit mode and opens the picker, and any other cell asks to remove that member. Outside
 * edit mode, the add cell opens the picker unless the limit is reached, and any other cell
 * navigates with that member's ucid.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.brivovia.guild.biz.home.modle.Star;

class StarItemClickListener implements AdapterView.OnItemClickListener {
    private final GuildMemberPickFragment fragment;

    StarItemClickListener(GuildMemberPickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.isAllChecked()) {
            if (fragment.isFooterPosition(parent, position)) {
                fragment.setAllChecked(false);
                fragment.openStarPicker();
            } else {
                fragment.setSelectedPosition(position);
                fragment.confirmDeleteStar(position);
            }
        } else {
            if (fragment.isFooterPosition(parent, position)) {
                // 如果当前列表大小超过或等于阀值上限（不包括最后一个默认项）
                if (fragment.stars.size() - 1 >= fragment.starLimit) {
                    fragment.app.showToastRes(R.string.star_item_click_text);
                } else {
                    fragment.openStarPicker();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("ucid", fragment.starAdapter.getItem(position).ucid);
                // Navigates to target 2060 with the tapped member's ucid.
                Navigator.navigate(2060, bundle);
            }
        }
    }
}
