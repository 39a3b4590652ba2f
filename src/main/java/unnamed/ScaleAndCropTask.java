/*
 * Crop driver that posts a ScaleCheckRunnable to the activity's handler, blocks until that
 * runnable counts the latch down, then runs a new CropTask.
 */
package unnamed;

import app.velritia.cn.biz.crop.CropImageActivity;

import java.util.concurrent.CountDownLatch;

/*通过Handler调整图片缩放并等待其完成，然后执行裁剪任务*/
public class ScaleAndCropTask implements Runnable {
   
   final CropImageActivity activity;
   
   public ScaleAndCropTask(CropImageActivity activity) {
      this.activity = activity;
   }

   public void run() {
               // The count of 1 matches the single countDown in ScaleCheckRunnable. This method
               // must not run on the handler's own thread, or await would block the queue that has
               // to release it.
               final CountDownLatch latch = new CountDownLatch(1);
               CropImageActivity.getHandler(activity).post(new ScaleCheckRunnable(this, latch));
               
               try {
                  latch.await();
               } catch (InterruptedException e) {
                  // An interrupt is rethrown unchecked, so the crop does not run.
                  throw new RuntimeException(e);
               }
               
               activity.new CropTask(null).crop();
   }
}
