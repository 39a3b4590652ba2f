package unnamed;

import android.view.View;

/**
 * Moves and fades views through their translation and alpha properties.
 */
public class ViewOffsetHelper {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setOffset(View view, float offset) {
        view.setTranslationY(offset);
    }

    public static float getOffset(View view) {
        return view.getTranslationY();
    }

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }

    public static void setVerticalOffset(View view, float offset) {
        view.setTranslationY(offset);
    }
}
