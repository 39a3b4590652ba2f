/*
 * Load-more footer click handler for GuildGiftFragment; it calls hideLoadingIfEmpty, which asks
 * the current loader for its next page.
 */
package unnamed;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener {
    private final GuildGiftFragment fragment;

    RefreshClickListener3(GuildGiftFragment guildGiftFragment) {
        fragment = guildGiftFragment;
    }

    @Override
    public void onClick(View v) {
        // 尝试触发一次加载
        fragment.hideLoadingIfEmpty();
    }
}
