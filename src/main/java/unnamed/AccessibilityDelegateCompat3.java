/*
 * Lets code work with platform accessibility delegates through plain Object values. A caller
 * implements the bridge interface and wraps it into a delegate object. It later passes that object
 * back to the static helpers, which cast it to View.AccessibilityDelegate and forward the call
 * with the host view.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateCompat3 {

	/**
	 * Callback set that mirrors the platform delegate hooks; node providers and node info travel
	 * as Object, so implementers cast them themselves.
	 */
	public static interface AccessibilityDelegateBridge {
		public Object getAccessibilityNodeProvider(View host);

		public boolean performAccessibilityAction(View host, int action, Bundle args);

		public void sendAccessibilityEvent(View host, int eventType);

		public void sendAccessibilityEventUnchecked(View host,
				AccessibilityEvent event);

		public boolean dispatchPopulateAccessibilityEvent(View host,
				AccessibilityEvent event);

		public void onPopulateAccessibilityEvent(View host,
				AccessibilityEvent event);

		public void onInitializeAccessibilityEvent(View host,
				AccessibilityEvent event);

		public void onInitializeAccessibilityNodeInfo(View host,
				Object info);

		public boolean onRequestSendAccessibilityEvent(ViewGroup host,
				View child, AccessibilityEvent event);
	}

	public static Object wrapAccessibilityDelegate(
			AccessibilityDelegateBridge bridge) {
		return new AccessibilityDelegateAdapter(bridge);
	}

	public static Object getNodeProvider(Object delegate, View host) {
		// The delegate must be a View.AccessibilityDelegate, such as the object returned by
		// wrapAccessibilityDelegate; anything else throws ClassCastException.
		return ((View.AccessibilityDelegate) delegate)
				.getAccessibilityNodeProvider(host);
	}

	public static boolean performAction(Object delegate, View host,
			int action, Bundle args) {
		return ((View.AccessibilityDelegate) delegate).performAccessibilityAction(host,
				action, args);
	}
}
