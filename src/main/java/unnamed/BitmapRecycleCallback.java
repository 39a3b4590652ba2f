/*
 * BitmapRecycler callback that frees each bitmap handed to it with recycle(), then requests a
 * garbage collection.
 */
package unnamed;

import android.graphics.Bitmap;

import app.velritia.cn.biz.crop.CropImageActivity;

public class BitmapRecycleCallback implements BitmapRecycler.BitmapCallback {

   final CropImageActivity activity;
   
   public BitmapRecycleCallback(CropImageActivity activity) {
      this.activity = activity;
   }

   @Override
   public void recycleBitmap(Bitmap b) {
      // After recycle() the bitmap must not be drawn or read again.
      b.recycle();
      System.gc();
   }

}
