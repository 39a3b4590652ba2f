/*
 * Runnable that releases the crop screen's image by clearing the activity's image view and then
 * recycling the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import app.velritia.cn.biz.crop.CropImageActivity;

public class RecycleCropRunnable implements Runnable {
   
   final CropImageActivity activity;
   final Bitmap bitmap;
   
   public RecycleCropRunnable(CropImageActivity activity, Bitmap bitmap) {
      this.activity = activity;
      this.bitmap = bitmap;
   }

   @Override
   public void run() {
      // The view is cleared before recycle(), because a recycled bitmap cannot be drawn.
      CropImageActivity.getImageView(activity).clear();
      bitmap.recycle();
   }
}
