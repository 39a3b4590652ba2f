/*
 * Confirm dialog callback whose negative button hides the voice play view and resets the voice
 * hint. The hint falls back to the default voice text when there is one, and the icon and tag are
 * cleared. The positive button does nothing.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class VoiceVisibilityListener implements ConfirmDialog2.ConfirmCallback {
    final UserInfoEditActivity activity;

    public VoiceVisibilityListener( UserInfoEditActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onNegative( boolean value ) {
        UserInfoEditActivity.getVoicePlayView(activity).setVisibility(View.GONE);
        // The hint is empty when the user info has no default info.
        UserInfoEditActivity.getVoiceHintView(activity)
                .setHint(UserInfoEditActivity.getUserInfo(this.activity).userDefaultInfo == null ? ""
                        : UserInfoEditActivity.getUserInfo(this.activity).userDefaultInfo.voice);
        UserInfoEditActivity.getVoiceHintView(activity).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Clearing the tag drops whatever the hint view held there.
        UserInfoEditActivity.getVoiceHintView(activity).setTag(null);
    }

    @Override
    public void onPositive( boolean value ) {}
}
