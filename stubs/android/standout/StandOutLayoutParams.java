// Stand-in for the StandOut floating-window library: the layout of one overlay window.
package standout;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

public class StandOutLayoutParams extends WindowManager.LayoutParams {

    /** Either coordinate at this value centres the window on that axis. */
    public static final int AUTO_POSITION = Integer.MIN_VALUE;

    public StandOutLayoutParams(Context context, int windowFlags, int width, int height) {
        this(context, windowFlags, width, height, AUTO_POSITION, AUTO_POSITION);
    }

    public StandOutLayoutParams(Context context, int windowFlags, int width, int height, int x, int y) {
        super(width, height,
                Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        gravity = Gravity.TOP | Gravity.LEFT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.x = x != AUTO_POSITION ? x : width > 0 ? (dm.widthPixels - width) / 2 : 0;
        this.y = y != AUTO_POSITION ? y : height > 0 ? (dm.heightPixels - height) / 2 : 0;
    }
}
