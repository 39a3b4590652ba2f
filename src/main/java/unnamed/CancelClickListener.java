/*
 * Cancel-button handler that reports a canceled result to the caller before closing the crop
 * screen.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import app.velritia.cn.biz.crop.CropImageActivity;

/*裁剪界面取消按钮的监听类，功能是 关闭该Activity*/
public class CancelClickListener implements View.OnClickListener {
   
   final CropImageActivity activity;
   
   public CancelClickListener(CropImageActivity activity) {
      this.activity =  activity;
   }

   @Override
   public void onClick(View v) {
      // The result is set before finish() so the caller's onActivityResult sees RESULT_CANCELED.
      activity.setResult(Activity.RESULT_CANCELED);
      activity.finish();
   }
}
