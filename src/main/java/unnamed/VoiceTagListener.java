/*
 * Result callback for the voice dialog. Given a result with a non-empty key, it shows the edit
 * screen's voice row, clears the hint, adds the voice tag icon and stores the result as the text
 * view's tag. A null result or an empty key changes nothing.
 */
package unnamed;

import android.view.View;
import android.text.TextUtils;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class VoiceTagListener
    implements VoiceRecordDialog.RecordResultCallback
{

    final UserInfoEditActivity activity;

    @Override
    public void onResult(ItemInfo result)
    {
        if(result != null && !TextUtils.isEmpty(result.key))
        {
            UserInfoEditActivity.getVoiceLayout(activity).setVisibility(View.VISIBLE);
            UserInfoEditActivity.getVoiceText(activity).setHint("");
            UserInfoEditActivity.getVoiceText(activity).setCompoundDrawablesWithIntrinsicBounds(R.drawable.im_voice_tag, 0, 0, 0);
            UserInfoEditActivity.getVoiceText(activity).setTag(result);
        }
    }

    public VoiceTagListener(UserInfoEditActivity userInfoEditActivity)
    {
        activity = userInfoEditActivity;
    }
}
