/*
 * Cleanup step for ImageCropUtils.ProgressTask, posted to its handler after the task ends or run
 * directly on destroy.
 */
package unnamed;

/**
 * 移除生命周期监听并关闭进度对话框
 * 
 */
class DismissDialogRunnable implements Runnable {

   final ImageCropUtils.ProgressTask owner;

   DismissDialogRunnable(ImageCropUtils.ProgressTask owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      owner.host.removeLifecycleListener(owner);
      // The dialog is dismissed only while it still has a window.
      if (owner.dialog.getWindow() != null) {
         owner.dialog.dismiss();
      }
   }
}
