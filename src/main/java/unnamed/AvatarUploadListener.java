/*
 * Handles the upload of a cropped picture started by BeautySettingFragment; both outcomes first
 * dismiss the host's loading dialog, then either report the url or show a failure toast.
 */
package unnamed;

import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

import org.json.JSONObject;

class AvatarUploadListener implements UploadRequester.UploadListener {
    final BeautySettingFragment host;

    AvatarUploadListener(BeautySettingFragment host) {
        this.host = host;
    }

    @Override
    public void onSuccess(UploadResult result) {
        UiHelper.cancelDialog(this.host.loadingDialog5);
        String pictureUrl = result.url;
        // The message carries the module type and url; goBack runs only after the send, so any
        // exception leaves the fragment open and shows the failure toast.
        try {
            JSONObject bob = new JSONObject();
            bob.put("type", this.host.moduleType);
            bob.put("url", pictureUrl);
            this.host.app.getEventBus().send(Message3.MessageType.GUILD_INFO_BEAUTYSETTING_NOTIFY_H5, bob);
            this.host.goBack();
        } catch (Exception e) {
            Logger.logException(e);
            this.host.app.showToast(this.host.getString(R.string.msg_upload_image_failed));
        }
    }

    @Override
    public void onFailure(RequestResult result) {
        UiHelper.cancelDialog(this.host.loadingDialog5);
        this.host.app.showToast(this.host.getString(R.string.msg_upload_image_failed));
    }
}
