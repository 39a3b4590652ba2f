/*
 * Handler that drives the user guide by message code: 102 moves to the next page and requeues
 * itself until the last page, then jumps to main; 103 hides the splash and skip button, shows the
 * promo pages and starts the 102 timer; 104 goes to main. GuideTouchListener restarts the same 102
 * timer through the activity's handler and delay.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.velritia.cn.activity.UserGuideActivity;

public class UserGuideHandler extends Handler {

    final UserGuideActivity activity;

    public UserGuideHandler(UserGuideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 自动跳转
        if (msg.what == 102) {
            // Without pager or page views a 102 does nothing and queues no further 102, which ends
            // the loop.
            if (UserGuideActivity.getViewPager(activity) != null && UserGuideActivity.getPageViews(activity) != null) {
                // With 3 pages, index 0 or 1 shows the next page and requeues 102; on index 2, 2+1
                // is not below 3, so the guide jumps to main.
                if (UserGuideActivity.getViewPager(activity).getCurrentItem() + 1 < UserGuideActivity.getPageViews(activity).size()) {
                    UserGuideActivity.getViewPager(activity).setCurrentItem(UserGuideActivity.getViewPager(activity).getCurrentItem() + 1, true);
                    UserGuideActivity.getHandler(activity).sendEmptyMessageDelayed(102, UserGuideActivity.getAutoJumpDelay(activity));
                    // 切换到下一页
                } else {
                    // 跳到主页
                    UserGuideActivity.invokeJumpToMain(activity, null, true);
                }
            }
        }

        // 显示闪屏和引导页
        if (msg.what == 103) {
            try {
                UserGuideActivity.getSplashView(activity).setVisibility(View.GONE);
                UserGuideActivity.getSkipButton(activity).setVisibility(View.GONE);
                UserGuideActivity.invokeShowPromoPages(activity);
                if (UserGuideActivity.getAutoJumpDelay(activity) <= 0) {
                    // A delay of zero or less is set to 10 000 ms before the timer starts, so the
                    // first page is not skipped at once.
                    UserGuideActivity.setAutoJumpDelay(activity, 10 * 1000);
                }
                // No timer is queued while the activity is in the background.
                if (!UserGuideActivity.isInBackground(activity)) {
                    UserGuideActivity.getHandler(activity).sendEmptyMessageDelayed(102, UserGuideActivity.getAutoJumpDelay(activity));
                }
            } catch (Exception e) {
                // 发生异常，直接跳转去首页
                UserGuideActivity.invokeWaitAndGoToMain(activity);
                Logger.error(e);
            }
        }

        // 直接跳转到主界面
        if (msg.what == 104) {
            try {
                // 如果说当前是第一次打开
                if (UserGuideActivity.isFirstRun(activity)) {
                    SplashHelper.clearPullUpStartUp();
                }
                // The catch repeats these same steps, so an exception here still ends at
                // invokeWaitAndGoToMain.
                UserGuideActivity.invokeWaitAndGoToMain(activity);
            } catch (Exception e) {
                if (UserGuideActivity.isFirstRun(activity)) {
                    SplashHelper.clearPullUpStartUp();
                }
                UserGuideActivity.invokeWaitAndGoToMain(activity);
                Logger.error(e);
            }
        }
        // The codes are tested one by one rather than as else-if, and each message still reaches
        // the base handler afterwards.
        super.handleMessage(msg);
    }
}
