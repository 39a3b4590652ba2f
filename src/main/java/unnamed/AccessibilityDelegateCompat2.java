/*
 * Static helpers that take an accessibility delegate held as a plain Object, cast it to
 * View.AccessibilityDelegate and forward each call to the framework method of the same meaning
 * with the same arguments, returning its result where the framework method has one. createDelegate
 * produces the default framework delegate that callers keep untyped and pass back in as
 * delegateObj. The nested callbacks interface lists hooks mirroring those framework methods, with
 * node info typed as Object. Passing any object that is not a View.AccessibilityDelegate to a
 * forwarding method fails with ClassCastException.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityDelegateCompat2 {

    /**
     * Callbacks to bridge AccessibilityDelegateCompat methods.
     */
    public interface AccessibilityDelegateCallbacks {
        void onSendAccessibilityEvent(View host, int eventType);

        boolean onDispatchPopulateEvent(View host, AccessibilityEvent event);
        
        void onPopulateEvent(View host, AccessibilityEvent event);

        /**
         * Node info arrives as Object, matching initializeNodeInfo, which casts it to
         * AccessibilityNodeInfo only at the point of forwarding.
         */
        void onInitializeNodeInfo(View host, Object nativeCast);

        void onInitializeEvent(View host, AccessibilityEvent event);

        boolean onRequestSendEvent(ViewGroup host, View child, AccessibilityEvent event);

        void onSendEventUnchecked(View host, AccessibilityEvent event);
    }

    /**
     * Returns a framework delegate with default behaviour; this is the kind of object every
     * forwarding method below expects as delegateObj.
     */
    public static Object createDelegate() {
        return new View.AccessibilityDelegate();
    }

    /**
     * The callbacks are handed to the cc constructor and the instance is returned untyped, in the
     * same way as createDelegate.
     */
    public static Object createBridge(final AccessibilityDelegateCallbacks callbacks) {
        return new cc(callbacks);
    }

    public static boolean dispatchPopulateEvent(Object delegateObj,
            View host, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) delegateObj).dispatchPopulateAccessibilityEvent(host,
                event);
    }

    public static void initializeAccessibilityEvent(Object delegateObj,
            View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegateObj).onInitializeAccessibilityEvent(host, event);
    }

    /**
     * Two casts happen here, delegateObj to View.AccessibilityDelegate and info to
     * AccessibilityNodeInfo, so a wrong type in either argument throws ClassCastException.
     */
    public static void initializeNodeInfo(Object delegateObj,
            View host, Object info) {
        ((View.AccessibilityDelegate) delegateObj).onInitializeAccessibilityNodeInfo(host,
                (AccessibilityNodeInfo) info);
    }

    public static void populateAccessibilityEvent(Object delegateObj,
            View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegateObj).onPopulateAccessibilityEvent(host, event);
    }

    /**
     * Returns the delegate's answer on whether the child's event should be sent on by the host
     * group.
     */
    public static boolean requestSendAccessibilityEvent(Object delegateObj,
            ViewGroup host, View child, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) delegateObj).onRequestSendAccessibilityEvent(host,
                child, event);
    }

    public static void sendAccessibilityEvent2(Object delegateObj,
            View host, int eventType) {
        ((View.AccessibilityDelegate) delegateObj).sendAccessibilityEvent(host, eventType);
    }

    public static void sendAccessibilityEventUnchecked2(Object delegateObj,
            View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegateObj).sendAccessibilityEventUnchecked(host, event);
    }
}
