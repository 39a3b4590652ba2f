/*
 * Runnable that wraps one call to CropImageActivity.setCropBitmap, so the bitmap can be delivered
 * by posting this object, for example to a handler.
 */
package unnamed;

import android.graphics.Bitmap;

import app.velritia.cn.biz.crop.CropImageActivity;

public class SetCropBitmapRunnable implements Runnable {
   
   final CropImageActivity activity;
   final Bitmap bitmap;
   
   public SetCropBitmapRunnable(CropImageActivity activity, Bitmap bitmap) {
      this.activity = activity;
      this.bitmap = bitmap;
   }

   @Override
   public void run() {
      CropImageActivity.setCropBitmap(activity, bitmap);
   }
}
