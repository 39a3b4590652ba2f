/*
 * Reads a fling velocity for a pointer through one of two implementations, fixed once when the
 * class loads. The newer one passes the pointer index to VelocityTracker's indexed getters, and
 * the base one ignores the index and returns the tracker's single velocity. As with
 * VelocityTracker itself, computeCurrentVelocity must run on the tracker before these getters
 * return useful values.
 */
package unnamed;

import android.os.Build;
import android.view.VelocityTracker;

public class VelocityTrackerCompat {
    interface VelocityImpl{
        float getXVelocity(VelocityTracker tracker, int pointerIndex);
        float getYVelocity(VelocityTracker tracker, int pointerIndex);
    }

    // VelocityImpl 的基类实现
    static class BaseImpl implements VelocityImpl {

        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerIndex) {
            // pointerIndex is unused; the result is the tracker's velocity without a pointer
            // argument.
            return tracker.getXVelocity();
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerIndex) {
            return tracker.getYVelocity();
        }

    }

    // VelocityImpl 的 HONEYCOMB 版实现
    static class HoneycombImpl implements VelocityImpl{
        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerIndex) {
            return tracker.getXVelocity(pointerIndex);
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerIndex) {
            return tracker.getYVelocity(pointerIndex);
        }
    }



    // 通过不同的 Android API 版本，选择不同的 VelocityImpl 实现类
    static VelocityImpl IMPL;

    static {
        // The SDK check runs once, so every later call goes to the same implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new HoneycombImpl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static float getXVelocity(VelocityTracker tracker, int pointerIndex) {
        // Forwards to the implementation chosen at class load; the Y getter does the same.
        return IMPL.getXVelocity(tracker, pointerIndex);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerIndex) {
        return IMPL.getYVelocity(tracker, pointerIndex);
    }
}
