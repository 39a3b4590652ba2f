/*
 * Handles the result of the bind-phone dialog that BindPromptListener.showBindDialog opens. On
 * success it records a stat and opens the IM sub-activity at page 3051, the same page a direct
 * success in BindPromptListener opens. On failure it asks that listener's dialog to request an SMS
 * code.
 */
package unnamed;

import app.velritia.cn.activity.BaseSubActivity;

import cn.brivovia.im.biz.common.activity.IMSubActivity;

import org.json.JSONObject;

class BindDialogCallback implements ResultCallback2 {
        final BindPromptListener promptListener;

        BindDialogCallback(BindPromptListener promptListener) {
            this.promptListener = promptListener;
        }

        @Override
        public void onResult(boolean success, String msg, JSONObject extra) {
            if (success) {
                // The activity must be a BaseSubActivity or the cast throws. The stat value
                // follows the rule used when the dialog was shown: a current fragment at position
                // 3019 gives "imxx_cjq", and any other fragment or none gives "imq_cjq".
                BaseFragment fragment = (BaseFragment) ((BaseSubActivity) promptListener.activity)
                        .getCurrentFragment();
                if (fragment != null
                        && fragment.getPosition() == 3019) {
                    StatManager.getInstance().addStatWithValue(
                            "bindsuccess", "imxx_cjq");
                } else {
                    StatManager.getInstance().addStatWithValue(
                            "bindsuccess", "imq_cjq");
                }
                IMSubActivity.startIMActivity(promptListener.activity,
                        3051, null);
            } else {
                // On failure the same dialog is asked to request an SMS code for the phone it reported.
                promptListener.bindDialog.requestSmsCode(extra.optString("mobile").trim());
            }
        }
    }
