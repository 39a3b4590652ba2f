package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

/**
 * Upload outcome for the dialog; both paths enable submit again and cancel the loading dialog.
 */
class UploadResultCallback
    implements UploadRequester.UploadListener
{

    final VoiceRecordDialog dialog;

    UploadResultCallback(VoiceRecordDialog voicerecorddialog)
    {
        dialog = voicerecorddialog;
    }

    @Override
    public void onFailure(RequestResult requestresult)
    {
        BrivoViaClientApplication.getAppInstance().showToast(dialog.context.getString(R.string.im_voice_upload_failed));
        UiHelper.cancelDialog(dialog.loadingDialog);
        dialog.submitLayout.setEnabled(true);
    }

    @Override
    public void onSuccess(UploadResult uploadresult)
    {
        dialog.submitLayout.setEnabled(true);
        UiHelper.cancelDialog(dialog.loadingDialog);
        if(dialog.resultCallback != null)
        {
            ItemInfo iteminfo = new ItemInfo();
            iteminfo.key = uploadresult.url;
            iteminfo.label = dialog.voiceUrl;
            iteminfo.count = dialog.duration;
            dialog.resultCallback.onResult(iteminfo);
        }
        dialog.dismiss();
    }
}
