/*
 * Upload listener for adding a profile photo in the edit screen, and both outcomes first close the
 * activity's loading dialog. Failure shows a toast. Success appends a new photo, built from the
 * returned full and thumbnail URLs, to the activity's photo list and asks the activity to redraw
 * its photos.
 */
package unnamed;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;
import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;
import app.velritia.cn.model.parcel.userhomepage.UserPhoto;

public class PhotoUploadListener
    implements UploadRequester.UploadListener
{

    final UserInfoEditActivity activity;

    @Override
    public void onFailure(RequestResult requestResult)
    {
        UiHelper.cancelDialog(UserInfoEditActivity.getLoadingDialog(activity));
        UserInfoEditActivity.getApp(activity).showToast(activity.getString(R.string.photo_upload_failed));
    }

    @Override
    public void onSuccess(UploadResult result)
    {
        UiHelper.cancelDialog(UserInfoEditActivity.getLoadingDialog(activity));
        UserPhoto photo = new UserPhoto();
        photo.photoUrl = result.url;
        photo.thumbnailsUrl = result.thumbnailsUrl;
        UserInfoEditActivity.getPhotoList(activity).add(photo);
        UserInfoEditActivity.refreshPhotos(activity);
    }

    public PhotoUploadListener(UserInfoEditActivity activity)
    {
        this.activity = activity;
    }
}
