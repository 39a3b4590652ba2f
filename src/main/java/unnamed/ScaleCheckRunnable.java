/*
 * Runs on the activity's handler: it recenters the image view when its scale is exactly 1, then
 * releases the ScaleAndCropTask waiting on the latch.
 */
package unnamed;

import app.velritia.cn.biz.crop.CropImageActivity;

import java.util.concurrent.CountDownLatch;

class ScaleCheckRunnable implements Runnable {
   
   final ScaleAndCropTask outer;
   final CountDownLatch latch;
   
   ScaleCheckRunnable(ScaleAndCropTask outer, CountDownLatch latch) {
      this.outer = outer;
      this.latch = latch;
   }

   @Override
   public void run() {
      // 缩放比例为1时调整图片位置
      if (CropImageActivity.getImageView(outer.activity).getScale() == 1F) {
         CropImageActivity.getImageView(outer.activity).center(true, true);
      }
      // countDown runs whatever the scale was, so the waiting thread resumes after either branch.
      latch.countDown();
   }
}
