/*
 * Upload listener for a recorded voice clip that reports back into the owning VoiceRecordDialog,
 * reading and updating that dialog's package-visible fields.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

class UploadResultCallback
    implements UploadRequester.UploadListener
{

    final VoiceRecordDialog dialog;

    UploadResultCallback(VoiceRecordDialog voiceRecordDialog)
    {
        dialog = voiceRecordDialog;
    }

    @Override
    public void onFailure(RequestResult requestResult)
    {
        BrivoViaClientApplication.getAppInstance().showToast(dialog.context.getString(R.string.im_voice_upload_failed));
        UiHelper.cancelDialog(dialog.loadingDialog);
        // Submit is enabled again so the user can retry after a failed upload.
        dialog.submitLayout.setEnabled(true);
    }

    @Override
    public void onSuccess(UploadResult result)
    {
        dialog.submitLayout.setEnabled(true);
        UiHelper.cancelDialog(dialog.loadingDialog);
        // The callback receives the uploaded URL as key, the local file path as label and the
        // duration as count. The dialog is dismissed whether or not a callback was set.
        if(dialog.resultCallback != null)
        {
            ItemInfo item = new ItemInfo();
            item.key = result.url;
            item.label = dialog.voiceUrl;
            item.count = dialog.duration;
            dialog.resultCallback.onResult(item);
        }
        dialog.dismiss();
    }
}
