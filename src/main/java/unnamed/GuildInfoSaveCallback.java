/*
 * Handles the result of a guild info save for GuildInfoEditFragment. It holds the GuildInfo that
 * was sent so that success can adopt it as the fragment's baseline.
 */
package unnamed;

import android.text.TextUtils;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

/**
 * Callback to handle result of save operation.
 * 
 */
class GuildInfoSaveCallback implements GuildManager.GuildOperationCallback {

    private final GuildInfoEditFragment fragment;

    final GuildInfo guildInfo;

    GuildInfoSaveCallback(GuildInfoEditFragment fragment, GuildInfo guildInfo) {
        this.fragment = fragment;
        this.guildInfo = guildInfo;
    }

    @Override
    public void onSuccess() {
        // Replacing the baseline with the saved values makes hasUnsavedChanges() return false for
        // the saved state.
        fragment.guildInfo = guildInfo;
        fragment.hideErrorMessage();
        fragment.hideLoading();
        fragment.app.showToast(fragment.app.getString(R.string.admin_title_text_5));
        fragment.app.getEventBus().post(Message3.MessageType.GUILD_INFO_SETTING_CHANGE, null);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.hideLoading();
        String msg = TextUtils.isEmpty(errorMessage) ? fragment.app.getString(R.string.admin_title_text_4) : errorMessage;
        fragment.app.showToast(msg);
        // Only this error code shows the inline error text. Every error shows a toast, with a
        // fallback when the message is empty.
        if (errorCode == 5003000) {
            fragment.showErrorMessage();
        }
    }

}
