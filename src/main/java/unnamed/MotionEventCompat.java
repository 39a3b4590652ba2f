/*
 * Gives pointer access on MotionEvent through one static facade whose implementation is chosen
 * once, in the static initializer, from the running SDK level. From Eclair on, calls go straight
 * to the multi-pointer MotionEvent methods; below that, a single-pointer fallback reports exactly
 * one pointer with id and index 0. The two action helpers decode the packed action value directly
 * with bit masks.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Helper for accessing features in {@link MotionEvent} introduced after
 * API level 4 in a backwards compatible fashion.
 * 
 */
public class MotionEventCompat {

	/**
     * Interface for the full API.
     */
    interface MotionEventImpl {

		int findPointerIndex(MotionEvent event, int pointerId);

		int getPointerId(MotionEvent event, int pointerIndex);

		float getX(MotionEvent event, int pointerIndex);

		float getY(MotionEvent event, int pointerIndex);

		int getPointerCount(MotionEvent event);

	}
    
    /**
     * Single-pointer fallback: any index other than 0 throws IndexOutOfBoundsException, pointer id
     * 0 maps to index 0 and any other id gives -1.
     */
    static class BaseMotionEventImpl implements MotionEventImpl {

		@Override
		public int findPointerIndex(MotionEvent event, int pointerId) {
			return (pointerId == 0) ? 0 : -1;
		}

		@Override
		public int getPointerId(MotionEvent event, int pointerIndex) {
			if (pointerIndex != 0) {
				throw new IndexOutOfBoundsException(
						"Pre-Eclair does not support multiple pointers");
			}
			return 0;
		}

		@Override
		public float getX(MotionEvent event, int pointerIndex) {
			if (pointerIndex != 0) {
				throw new IndexOutOfBoundsException(
						"Pre-Eclair does not support multiple pointers");
			}
			return event.getX();
		}

		@Override
		public float getY(MotionEvent event, int pointerIndex) {
			if (pointerIndex != 0) {
				throw new IndexOutOfBoundsException(
						"Pre-Eclair does not support multiple pointers");
			}
			return event.getY();
		}

		@Override
		public int getPointerCount(MotionEvent event) {
			return 1;
		}
    }
    
    /**
     * Delegates every call to the MotionEvent multi-pointer methods.
     */
    static class EclairMotionEventImpl implements MotionEventImpl {

		@Override
		public int findPointerIndex(MotionEvent event, int pointerId) {
			return event.findPointerIndex(pointerId);
		}

		@Override
		public int getPointerId(MotionEvent event, int pointerIndex) {
			return event.getPointerId(pointerIndex);
		}

		@Override
		public float getX(MotionEvent event, int pointerIndex) {
			return event.getX(pointerIndex);
		}

		@Override
		public float getY(MotionEvent event, int pointerIndex) {
			return event.getY(pointerIndex);
		}

		@Override
		public int getPointerCount(MotionEvent event) {
			return event.getPointerCount();
		}
	}

    /**
     * Set once when the class loads and shared by every static call below.
     */
    static MotionEventImpl impl;
    static {
        // ECLAIR is API level 5; older devices get the single-pointer fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            impl = new EclairMotionEventImpl();
        } else {
            impl = new BaseMotionEventImpl();
        }
    }

    /**
     * Keeps the low byte and drops the pointer index: an action of 0x105 gives 5,
     * ACTION_POINTER_DOWN.
     */
    public static int getActionMasked(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }
    
    /**
     * Takes bits 8 to 15: 0x105 masked to 0x100 and shifted right by 8 gives pointer index 1.
     */
    public static int getActionIndex(MotionEvent event) {
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
    
    /**
     * Gives -1 when the pointer id is not present in the event.
     */
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return impl.findPointerIndex(event, pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return impl.getPointerId(event, pointerIndex);
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return impl.getX(event, pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return impl.getY(event, pointerIndex);
    }

    public static int getPointerCount(MotionEvent event) {
        return impl.getPointerCount(event);
    }
}
