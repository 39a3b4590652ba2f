/*
 * Routes the result of a request run through RequestManager by its result code.
 * CreateGroupFragment.createGroup sends the can-create-group check here. One code opens the IM
 * sub-activity at page 3051, and another shows a BindPhoneDialog whose BindDialogCallback reads
 * this listener's activity and bindDialog. Any other code toasts the server message. The loading
 * dialog passed in is dismissed on both finish and error. bindDialog stays null until
 * showBindDialog runs.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.activity.NGBaseFragmentActivity;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.common.activity.IMSubActivity;

import org.json.JSONObject;

final class BindPromptListener implements RequestManager.RequestListener {
        final LoadingDialog loadingDialog;
        final Activity activity;
        BindPhoneDialog bindDialog;

        BindPromptListener(LoadingDialog dialog, Activity activity) {
            this.loadingDialog = dialog;
            this.activity = activity;
        }

        @Override
        public void onRequestFinished(Request request, Bundle resultData) {
            // Dismissed first, so the dialog never outlives the request, whichever branch follows.
            loadingDialog.dismiss();
            // Bundle.getLong returns 0 when "code" is absent, and 0 falls through to the toast
            // branch.
            long status = resultData.getLong("code");

            if (status == 2000000L) {
                IMSubActivity.startIMActivity(activity,
                            3051, null);
            } else if (status == 5004208L) {
                showBindDialog();
            } else {
                String message = resultData.getString("msg");
                // A missing or empty "msg" shows nothing at all for that result code.
                if (!TextUtils.isEmpty(message)) {
                    app.velritia.cn.app.BrivoViaClientApplication.getAppInstance().showToastWithDuration(message, 
                            R.drawable.error_icon_big);
                }
            }
        }

        @Override
        public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                String message) {
            loadingDialog.dismiss();
            // The text returned for statusCode and message is toasted only when it is non-empty.
            String errorMsg = ErrorMessages.resolveMessage(statusCode, message);
            if (!TextUtils.isEmpty(errorMsg)) {
                app.velritia.cn.app.BrivoViaClientApplication.getAppInstance().showToastWithDuration(
                        errorMsg, R.drawable.error_icon_big);
            }
            
        }
        
        private void showBindDialog() {
            // The activity must be a BaseSubActivity for this cast. Position 3019 records
            // "imxx_cjq", and every other case records "imq_cjq", the same split that
            // BindDialogCallback uses on success.
            BaseFragment fragment = (BaseFragment) (BaseFragment)((BaseSubActivity)activity)
                    .getCurrentFragment();
            if (fragment != null
                    && fragment.getPosition() == 3019) {
                StatManager.getInstance().addStatWithValue(
                        "dialog_bindshow", "imxx_cjq");
            } else {
                StatManager.getInstance().addStatWithValue(
                        "dialog_bindshow", "imq_cjq");
            }

            JSONObject params = new JSONObject();
            // The prompt text reaches the dialog through the "content" field of the JSON params.
            JsonUtils2.putString(params, "content",
                    activity.getString(R.string.post_bind_phone_prompt));

            bindDialog = BindPhoneDialog.newInstance(R.layout.bind_phone_dialog, new BindDialogCallback(this), params);
            // For any other activity type the dialog is built and stored in bindDialog but never
            // shown.
            if(activity instanceof NGBaseFragmentActivity) {
                ((NGBaseFragmentActivity)activity).showDialogFragment(bindDialog);
            }
        }
    }
