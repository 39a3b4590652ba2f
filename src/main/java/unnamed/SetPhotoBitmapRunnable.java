/*
 * Runnable that wraps one call to CropPhotoActivity.setPhotoBitmap, so the bitmap can be delivered
 * by posting this object, for example to a handler.
 */
package unnamed;

import android.graphics.Bitmap;

import app.velritia.cn.biz.crop.CropPhotoActivity;

public class SetPhotoBitmapRunnable implements Runnable {
   
   final CropPhotoActivity activity;
   final Bitmap bitmap;
   
   public SetPhotoBitmapRunnable(CropPhotoActivity activity, Bitmap bitmap) {
      this.activity = activity;
      this.bitmap = bitmap;
   }

   @Override
   public void run() {
      CropPhotoActivity.setPhotoBitmap(activity, bitmap);
   }
}
