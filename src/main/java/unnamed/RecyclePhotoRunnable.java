/*
 * Runnable that recycles the bitmap it was built with, freeing its pixel memory for the photo crop
 * screen.
 */
package unnamed;

import android.graphics.Bitmap;

import app.velritia.cn.biz.crop.CropPhotoActivity;

public class RecyclePhotoRunnable implements Runnable {
   
   final CropPhotoActivity activity;
   final Bitmap bitmap;
   
   public RecyclePhotoRunnable(CropPhotoActivity activity, Bitmap bitmap) {
      this.activity = activity;
      this.bitmap = bitmap;
   }

   @Override
   public void run() {
      // After this call the bitmap cannot be drawn, so nothing should still display it.
      bitmap.recycle();
   }
}
