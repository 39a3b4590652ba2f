/*
 * Checks and clears the shift, alt and sym modifier state of key events. A static block picks the
 * implementation once by SDK level. Below 11 it uses the pure bit-mask BaseMetaKeyHelper.
 * Otherwise it uses HoneycombMetaKeyHelper, which delegates normalizing and matching to
 * HoneycombMetaState and inherits clearing through KeyEventStateHelper from IcsMetaKeyHelper. The
 * public static methods read the event's meta state and pass it to that implementation.
 */
package unnamed;

import android.os.Build;
import android.view.KeyEvent;

public class MetaKeyHelper {

	interface MetaKeyImpl {
		boolean metaStateMatches(int metaState, int shortcutModifiers);

		boolean hasNoModifiers(int metaState);

		void clearMetaKeyState(KeyEvent ev);
	}

	static class BaseMetaKeyHelper implements MetaKeyImpl {
		/**
		 * Reconciles one modifier family. When modifiers name the generic bit, the left and right
		 * bits are dropped from metaState; when they name a side bit, the generic bit is dropped.
		 * Example: metaState ALT_ON|ALT_LEFT_ON with modifiers ALT_ON leaves ALT_ON, which then
		 * matches. Asking for both the generic bit and a side bit throws IllegalArgumentException.
		 */
		private static int applyModifierMask(int metaState, int modifiers, int onMask, int metaLeftOn,
				int metaRightOn) {
			final boolean hasAlt = (modifiers & onMask) != 0;
			final int metaRight = metaLeftOn | metaRightOn;
			final boolean hasMetaRight = (modifiers & metaRight) != 0;
			if (hasAlt) {
				if (hasMetaRight) {
					throw new IllegalArgumentException("bad arguments");
				}
				metaState &= ~metaRight;
			} else if (hasMetaRight) {
				metaState &= ~onMask;
			}
			return metaState;
		}

		/**
		 * Sets the generic shift or alt bit whenever a left or right bit is set, then keeps only
		 * the shift, alt and sym bits, so bits such as ctrl are ignored.
		 */
		public int normalizeMetaState(int metaState) {
			if ((metaState & (KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) != 0) {
				metaState |= KeyEvent.META_SHIFT_ON;
			}
			if ((metaState & (KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON)) != 0) {
				metaState |= KeyEvent.META_ALT_ON;
			}
			metaState &= KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON
					| KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON
					| KeyEvent.META_SYM_ON;
			return metaState;
		}

		@Override
		public boolean metaStateMatches(int metaState, int modifiers) {
			metaState = normalizeMetaState(metaState) & (KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON
					| KeyEvent.META_SHIFT_RIGHT_ON | KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON
					| KeyEvent.META_ALT_RIGHT_ON | KeyEvent.META_SYM_ON);
			metaState = applyModifierMask(metaState, modifiers, KeyEvent.META_ALT_ON,
					KeyEvent.META_ALT_LEFT_ON,
					KeyEvent.META_ALT_RIGHT_ON);
			metaState = applyModifierMask(metaState, modifiers, KeyEvent.META_SHIFT_ON,
					KeyEvent.META_SHIFT_LEFT_ON,
					KeyEvent.META_SHIFT_RIGHT_ON);
			// Exact equality: any extra modifier still set after the masking makes the match fail.
			return metaState == modifiers;
		}

		@Override
		public boolean hasNoModifiers(int metaState) {
			return (normalizeMetaState(metaState)
					& (KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON
							| KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON
							| KeyEvent.META_SYM_ON)) == 0;
		}

		@Override
		public void clearMetaKeyState(KeyEvent ev) {
		}
	}

	static class IcsMetaKeyHelper extends BaseMetaKeyHelper {
		@Override
		public void clearMetaKeyState(KeyEvent ev) {
			KeyEventStateHelper.clearMetaKeyState(ev);
		}
	}

	static class HoneycombMetaKeyHelper extends IcsMetaKeyHelper {
		@Override
		public int normalizeMetaState(int metaState) {
			return HoneycombMetaState.normalizeMetaState(metaState);
		}

		@Override
		public boolean metaStateMatches(int metaState, int modifiers) {
			return HoneycombMetaState.metaStateMatches(metaState, modifiers);
		}

		@Override
		public boolean hasNoModifiers(int metaState) {
			return HoneycombMetaState.hasNoModifiers(metaState);
		}
	}

	static MetaKeyImpl impl;
	static {
		// Chosen once when the class loads; IcsMetaKeyHelper is only reached as the parent of the
		// Honeycomb version.
		if (Build.VERSION.SDK_INT < 11) {
			impl = new BaseMetaKeyHelper();
		} else {
			impl = new HoneycombMetaKeyHelper();
		};
	}

	/**
	 * Returns true if the specified modifiers exactly match the modifiers specified
	 * in the given event. Automatically performs normalization.
	 */
	public static boolean metaStateMatches(KeyEvent ev, int modifiers) {
		return impl.metaStateMatches(ev.getMetaState(), modifiers);
	}

	/**
	 * Returns true if no shift, alt or sym modifiers are pressed in the given event.
	 * Automatically performs normalization.
	 *
	 * @param ev the key event to check.
	 *
	 * @return true if no modifiers are pressed.
	 */
	public static boolean hasNoModifiers(KeyEvent ev) {
		return impl.hasNoModifiers(ev.getMetaState());
	}

	public static void clearMetaKeyState(KeyEvent ev) {
		impl.clearMetaKeyState(ev);
	}

}
