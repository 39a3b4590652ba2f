/*
 * Runnable that finishes one crop step: it bumps the owning CropTask's count, redraws the
 * activity's image view, and may pick a current crop view.
 */
package unnamed;

import app.velritia.cn.biz.crop.CropImageActivity;

public class AfterCropRunnable implements Runnable {
   
   final CropImageActivity.CropTask owner;
   
   public AfterCropRunnable(CropImageActivity.CropTask owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      CropImageActivity.CropTask.increaseCount(owner);
      CropImageActivity.getImageView(owner.activity).invalidate();
      // Only when exactly one crop view exists does it become the current crop view and get focus;
      // with several, none is chosen.
      if (CropImageActivity.getImageView(owner.activity).cropViews.size() == 1) {
         CropImageActivity.setCropView(owner.activity, CropImageActivity.getImageView(owner.activity).cropViews.get(0));
         CropImageActivity.getCropView(owner.activity).setFocused(true);
      }
   }
}
