/*
 * Done-button handler that forwards the click to CropImageActivity.onDoneClicked for its activity;
 * the clicked view is ignored.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.crop.CropImageActivity;

/*裁剪界面完成按钮的监听类*/
public class DoneClickListener implements View.OnClickListener {
   
   final CropImageActivity activity;
   
   public DoneClickListener(CropImageActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      CropImageActivity.onDoneClicked(activity);
   }
}
