/*
 * Shows a view in its own floating window for a set time, either at once through showNow or in
 * turn through a static queue shared by all instances. enqueue adds the toast to the queue and
 * starts a ToastQueueRunner when the running flag is off. The runner shows each queued toast and
 * waits for its duration. showNow adds the view to the window manager and posts a HideToastTask
 * that removes it after durationMs.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 漂浮的、顶端显示的提示信息
 */
public class FloatingToast {

  private Context context;
  WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private View view;
  /**
   * Milliseconds the view stays up; both showNow's hide task and the queue runner's sleep read it.
   */
  private int durationMs = 3000;
  // 全局队列
  static Queue<FloatingToast> queue = new LinkedList<FloatingToast>();
  // 是否运行队列线程
  static boolean queueRunning = false;

  /**
   * Tracks whether the view is attached, so removal runs only when attached and addToWindow
   * removes an attached view before adding it again.
   */
  private boolean shown;

  public FloatingToast(Context context, View view) {
    this.context = context;
    windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(
        Context.WINDOW_SERVICE);
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    // A phone-type window that takes no focus and, being not touch-modal, lets touches outside it
    // pass to the windows behind.
    params.type = WindowManager.LayoutParams.TYPE_PHONE;
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    params.windowAnimations = android.R.style.Animation_Toast;
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.format = PixelFormat.RGBA_8888;
    // These params are passed on addView, so setWidth and setPosition take effect the next time
    // the view is added.
    layoutParams = params;
    this.view = view;
  }

  public Display getDisplay() {
    return windowManager.getDefaultDisplay();
  }

  /**
   * 加入全局队列，按顺序显示提示
   */
  public void enqueue() {
    queue.offer(this);
    if (!queueRunning) {
      startQueue();
    }
  }

  // 队列循环开始，顺序显示每条信息 ，每条显示完后停留一段时间
  private static void startQueue() {
    queueRunning = true;
    TaskExecutor.execute(new ToastQueueRunner());
  }

  public void showNow() {
    addToWindow();
    TaskExecutor.postDelayed(durationMs, new HideToastTask(this));
  }

  private void addToWindow() {
    if (shown) {
      removeFromWindow();
    }
    view.setVisibility(View.VISIBLE);
    windowManager.addView(view, layoutParams);
    shown = true;
  }

  final void removeFromWindow() {
    if (shown) {
      view.setVisibility(View.GONE);
      view.setBackgroundDrawable(null);
      windowManager.removeView(view);
      shown = false;
    }
  }

  public boolean isShowing() {
    return shown;
  }

  public void cancel() {
    removeFromWindow();
  }

  public void setWidth(int width) {
    layoutParams.width = width;
  }

  public void setPosition(int gravity, int x, int y) {
    layoutParams.gravity = gravity;
    layoutParams.x = x;
    layoutParams.y = y;
  }

  public void setDuration(int duration) {
    durationMs = duration;
  }

  public int getDuration() {
    return durationMs;
  }
}
