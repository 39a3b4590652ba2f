/*
 * Links the image upload to the logo save. On success the thumbnail URL goes to page.updateLogo.
 * On failure uploadDialog is closed and a toast is shown.
 */
package unnamed;

import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

class LogoUploadListener implements UploadRequester.UploadListener {
    final GroupSettingsFragment2 page;

    LogoUploadListener(GroupSettingsFragment2 page) {
        this.page = page;
    }

    @Override
    public void onSuccess(UploadResult result) {
        page.updateLogo(result.thumbnailsUrl);
    }

    @Override
    public void onFailure(RequestResult error) {
        UiHelper.cancelDialog(page.uploadDialog);
        page.app.showToast(page.getString(R.string.photo_upload_failed));
    }
}
