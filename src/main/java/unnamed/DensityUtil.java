/*
 * Converts dp to pixels using the display density, which is read from the first context given and
 * cached in a static; -1 means not read yet.
 */
package unnamed;

import android.content.Context;

/**
 * 像素转换工具类
 */
public class DensityUtil {

    private static float density = -1f;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.0, 10.3 dp
        // gives 21.1, which becomes 21.
        return (int) (getDensity(context) * dp + 0.5f);
    }

    public static float getDensity(Context context) {
        if (density == -1f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }
}
