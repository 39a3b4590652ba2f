/*
 * A DelayedTask that shows a confirm dialog asking the user to turn on the floating-window
 * setting. onShow runs the callback's first action and shows the dialog over the current activity.
 * When the dialog closes, its dismiss listener marks this task complete in DelayedTaskQueue;
 * onDismiss closes the dialog and runs the callback's second action.
 */
package unnamed;

import android.content.Context;

public class FloatWindowGuide implements DelayedTask {

    private ConfirmDialog2 guideDialog;
    private ConfirmDialog2.ConfirmCallback listener;
    private ActionCallback2 callback;

    public FloatWindowGuide(ConfirmDialog2.ConfirmCallback listener, ActionCallback2 callback) {
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void onShow() {
        if (callback != null) {
            callback.firstAction();
        }
        showGuideDialog(listener, Navigator.getCurrentActivity());
    }

    @Override
    public void onDismiss() {
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
        if (callback != null) {
            callback.secondAction();
        }
    }


    public void showGuideDialog(ConfirmDialog2.ConfirmCallback listener, Context context) {
        // The dialog is created once, with the first context given, and reused; its texts and
        // callback are set again on every call.
        if (guideDialog == null) {
            guideDialog = new ConfirmDialog2(context);
        }

        guideDialog.setTitleText("请开启悬浮窗");
        guideDialog.setPositiveText("取消");
        guideDialog.setNegativeText("马上去开启");
        guideDialog.setMessageHtml("已安装的游戏有神秘的辅助工具可以使用，请到设置中打开：显示【悬浮窗】");
        guideDialog.setCallback(listener);

        // However the dialog is closed, this listener reports the task as finished to
        // DelayedTaskQueue.
        guideDialog.setOnDismissListener(new FloatWindowGuideDismissListener(FloatWindowGuide.this));
        guideDialog.showDialog(true, false);
    }


}
