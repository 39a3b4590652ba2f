/*
 * Upload listener for the crop dialog. On either outcome it first tells CropDialogActivity that
 * the upload has finished, then shows a toast. On success it also broadcasts the new image URL on
 * the app event bus, with the message type and URL chosen by mode.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.crop.CropDialogActivity;
import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

public class CropUploadCallback implements UploadRequester.UploadListener {
   
   final CropDialogActivity activity;
   final int mode;
   
   public CropUploadCallback(CropDialogActivity activity, int mode) {
      this.activity = activity;
      this.mode = mode;
   }

   @Override
    public void onSuccess(UploadResult result) {
      // This runs first in both callbacks, so the dialog's upload-finished handling happens
      // whether the upload succeeded or failed.
      CropDialogActivity.onUploadFinished(activity);
       ToastUtil.showMessageWithLevel("上传成功", ToastUtil.Level.SUCCESS);
       String logoUrlBig = result.thumbnailsUrl;
       String logoUrl = result.url;
       // 2: 公会logo, 3: 公会背景
       if (mode == 2) {
          BrivoViaClientApplication.getAppInstance()
                .getEventBus()
                .sendMessage(Message3.MessageType.GUILD_INFO_LOGO_CHANGE, logoUrl);

       } else if (mode == 3) {
          BrivoViaClientApplication.getAppInstance()
                .getEventBus()
                .sendMessage(Message3.MessageType.GUILD_INFO_BACKGROUND_CHANGE, logoUrlBig);
       }

    }

    @Override
    public void onFailure(RequestResult result) {
      CropDialogActivity.onUploadFinished(activity);
       ToastUtil.showMessageWithLevel("上传失败，请稍后再试", ToastUtil.Level.ERROR);
    }
}
