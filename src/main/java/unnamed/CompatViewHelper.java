/*
 * Picks one view-compatibility implementation for the device in a static initializer and forwards
 * each public static method to it. The implementations form a chain from ViewCompatBase up to
 * ViewCompatApi21. Each subclass overrides only the calls its API level supports, through the
 * matching ViewHelperApi class, and inherits the rest. ViewCompatBase supplies the fallbacks:
 * fixed values, no-ops or plain View calls.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

import java.util.WeakHashMap;

public class CompatViewHelper {
    /**
     * Assigned by the static block to the deepest class the SDK level allows.
     */
    static CompatViewImpl impl;

    /**
     * Adds nothing; on 21 and up it behaves exactly as ViewCompatApi19.
     */
    static class ViewCompatApi21 extends ViewCompatApi19 {
    }

    static class ViewCompatApi19 extends ViewCompatApi17 {
        @Override
        public void setLayerType(View view, int layerType) {
            // Passes every layer type straight to the helper, skipping the remap that
            // ViewCompatApi16 applies.
            ViewHelperApi16.setLayerType(view, layerType);
        }
    }

    static class ViewCompatApi17 extends ViewCompatApi16 {
        ViewCompatApi17() {
        }

        @Override
        public void setLayerPaint(View view, Paint paint) {
            // Sets the paint directly, replacing the ViewCompatApi11 path that reapplies the whole
            // layer.
            ViewHelperApi17.setLayerPaint(view, paint);
        }

        @Override
        public int getImportantForAccessibility(View view) {
            return ViewHelperApi17.getImportantForAccessibility(view);
        }
    }

    static class ViewCompatApi16 extends ViewCompatApi14 {
        ViewCompatApi16() {
        }

        @Override
        public void invalidateView(View view) {
            ViewHelperApi16.invalidateView(view);
        }

        @Override
        public void invalidateRect(View view, int i, int i2, int i3, int i4) {
            ViewHelperApi16.invalidateRect(view, i, i2, i3, i4);
        }

        @Override
        public void postOnAnimation(View view, Runnable runnable) {
            ViewHelperApi16.postOnAnimation(view, runnable);
        }

        @Override
        public int getScrollIndicators(View view) {
            return ViewHelperApi16.getScrollIndicators(view);
        }

        @Override
        public void setLayerType(View view, int layerType) {
            // value 4 is not supported below API 19, fall back to 2
            if (layerType == 4) {
                layerType = 2;
            }
            ViewHelperApi16.setLayerType(view, layerType);
        }

        @Override
        public boolean hasTransientState(View view) {
            return ViewHelperApi16.hasTransientState(view);
        }
    }

    static class ViewCompatApi14 extends ViewCompatApi11 {
        static boolean sFlag = false;

        ViewCompatApi14() {
        }

        @Override
        public boolean canScroll(View view, int i) {
            return ViewHelperApi14.canScroll(view, i);
        }

        @Override
        public void setAccessibilityDelegate(View view, AccessibilityDelegateWrapper delegate) {
            // A null wrapper clears the view's delegate; otherwise the view receives the wrapper's
            // bridge object rather than the wrapper itself.
            ViewHelperApi14.setAccessibilityDelegate(view, delegate == null ? null : delegate.getBridge());
        }
    }

    static class ViewCompatApi11 extends ViewCompatApi9 {
        ViewCompatApi11() {
        }

        @Override
        long getDelay() {
            return ViewHelperApi11.getDelay();
        }

        @Override
        public void setLayerWithPaint(View view, int layerType, Paint paint) {
            ViewHelperApi11.setLayerWithPaint(view, layerType, paint);
        }

        @Override
        public int getLayerType(View view) {
            return ViewHelperApi11.getLayerType(view);
        }

        /**
         * With no direct paint setter, this reapplies the view's current layer type with the new
         * paint and then invalidates so the view redraws with it.
         */
        @Override
        public void setLayerPaint(View view, Paint paint) {
            setLayerWithPaint(view, getLayerType(view), paint);
            view.invalidate();
        }
    }

    static class ViewCompatApi9 extends ViewCompatApi7 {
        ViewCompatApi9() {
        }

        @Override
        public int getFocusability(View view) {
            return ViewHelperApi9.getFocusability(view);
        }
    }

    static class ViewCompatApi7 extends ViewCompatBase {
        ViewCompatApi7() {
        }

        @Override
        public boolean hasOpaqueBackground(View view) {
            return ViewHelperApi7.hasOpaqueBackground(view);
        }
    }

    static class ViewCompatBase implements CompatViewImpl {
        WeakHashMap<View, ViewPropertyAnimatorCompat> animators = null;

        ViewCompatBase() {
        }

        @Override
        public boolean hasOpaqueBackground(View view) {
            Drawable background = view.getBackground();
            // -1 is PixelFormat.OPAQUE, so only a fully opaque background counts; a view with no
            // background gives false.
            return background != null && background.getOpacity() == -1;
        }

        @Override
        public int getFocusability(View view) {
            return 2;
        }

        @Override
        public boolean canScroll(View view, int i) {
            return false;
        }

        @Override
        public void setAccessibilityDelegate(View view, AccessibilityDelegateWrapper delegate) {
        }

        @Override
        public void invalidateView(View view) {
            view.invalidate();
        }

        @Override
        public void invalidateRect(View view, int i, int i2, int i3, int i4) {
            view.invalidate(i, i2, i3, i4);
        }

        /**
         * Base postOnAnimation posts with this 10 ms delay; API 11 and up take the delay from
         * ViewHelperApi11 instead.
         */
        long getDelay() {
            return 10;
        }

        @Override
        public void postOnAnimation(View view, Runnable runnable) {
            // Below API 16 there is no animation-frame posting, so a plain delayed post is used.
            view.postDelayed(runnable, getDelay());
        }

        @Override
        public int getScrollIndicators(View view) {
            return 0;
        }

        @Override
        public void setLayerType(View view, int layerType) {
        }

        @Override
        public int getLayerType(View view) {
            return 0;
        }

        @Override
        public void setLayerWithPaint(View view, int layerType, Paint paint) {
        }

        @Override
        public void setLayerPaint(View view, Paint paint) {
        }

        @Override
        public int getImportantForAccessibility(View view) {
            return 0;
        }

        @Override
        public boolean hasTransientState(View view) {
            return false;
        }
    }

    interface CompatViewImpl {
        boolean canScroll(View view, int i);

        int getFocusability(View view);

        int getImportantForAccessibility(View view);

        int getLayerType(View view);

        int getScrollIndicators(View view);

        boolean hasOpaqueBackground(View view);

        boolean hasTransientState(View view);

        void invalidateRect(View view, int i, int i2, int i3, int i4);

        void invalidateView(View view);

        void postOnAnimation(View view, Runnable runnable);

        void setAccessibilityDelegate(View view, AccessibilityDelegateWrapper delegate);

        void setLayerPaint(View view, Paint paint);

        void setLayerType(View view, int layerType);

        void setLayerWithPaint(View view, int layerType, Paint paint);
    }

    static {
        // Checked from highest to lowest so the most specific class wins; for example, SDK 18
        // fails the 21 and 19 tests and gets ViewCompatApi17.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {
            impl = new ViewCompatApi21();
        } else if (sdkInt >= 19) {
            impl = new ViewCompatApi19();
        } else if (sdkInt >= 17) {
            impl = new ViewCompatApi17();
        } else if (sdkInt >= 16) {
            impl = new ViewCompatApi16();
        } else if (sdkInt >= 14) {
            impl = new ViewCompatApi14();
        } else if (sdkInt >= 11) {
            impl = new ViewCompatApi11();
        } else if (sdkInt >= 9) {
            impl = new ViewCompatApi9();
        } else if (sdkInt >= 7) {
            impl = new ViewCompatApi7();
        } else {
            impl = new ViewCompatBase();
        }
    }

    /**
     * Every public static method forwards to impl unchanged, so behaviour depends only on the
     * class chosen at load time.
     */
    public static boolean canScroll(View view, int i) {
        return impl.canScroll(view, i);
    }

    public static int getFocusability(View view) {
        return impl.getFocusability(view);
    }

    public static void setAccessibilityDelegate(View view, AccessibilityDelegateWrapper delegate) {
        impl.setAccessibilityDelegate(view, delegate);
    }

    public static void invalidateView(View view) {
        impl.invalidateView(view);
    }

    public static void invalidateRect(View view, int i, int i2, int i3, int i4) {
        impl.invalidateRect(view, i, i2, i3, i4);
    }

    public static void postOnAnimation(View view, Runnable runnable) {
        impl.postOnAnimation(view, runnable);
    }

    public static int getScrollIndicators(View view) {
        return impl.getScrollIndicators(view);
    }

    public static void setLayerType(View view, int layerType) {
        impl.setLayerType(view, layerType);
    }

    public static void setLayerWithPaint(View view, int layerType, Paint paint) {
        impl.setLayerWithPaint(view, layerType, paint);
    }

    public static int getLayerType(View view) {
        return impl.getLayerType(view);
    }

    public static void setLayerPaint(View view, Paint paint) {
        impl.setLayerPaint(view, paint);
    }

    public static int getImportantForAccessibility(View view) {
        return impl.getImportantForAccessibility(view);
    }

    public static boolean hasOpaqueBackground(View view) {
        return impl.hasOpaqueBackground(view);
    }

    public static boolean hasTransientState(View view) {
        return impl.hasTransientState(view);
    }
}
