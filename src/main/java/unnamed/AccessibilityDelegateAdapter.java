/*
 * Passes each accessibility callback it overrides straight to the DelegateBridge given at
 * construction, and returns the bridge's result wherever the platform method has one. The adapter
 * keeps no state except that bridge, so the bridge decides the accessibility behaviour of any view
 * this delegate is set on.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

final class AccessibilityDelegateAdapter extends View.AccessibilityDelegate {

    /**
     * Target of every overridden callback; assigned once in the constructor and never replaced.
     */
    final AccessibilityDelegateHelper.DelegateBridge callback;

    AccessibilityDelegateAdapter(AccessibilityDelegateHelper.DelegateBridge callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        // The bridge's boolean is returned as it is, so the bridge alone decides whether the event
        // is populated or sent.
        return callback.dispatchPopulateAccessibilityEvent(view, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        callback.onInitializeAccessibilityEvent(view, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
        callback.onInitializeAccessibilityNodeInfo(view, info);
    }

    @Override
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        callback.onPopulateAccessibilityEvent(view, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup view, View child, AccessibilityEvent event) {
        return callback.onRequestSendAccessibilityEvent(view, child, event);
    }

    @Override
    public void sendAccessibilityEvent(View view, int eventType) {
        callback.sendAccessibilityEvent(view, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
        callback.sendAccessibilityEventUnchecked(view, event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        // The bridge returns a looser type, which is cast here to the platform provider; an object
        // of any other type fails with a ClassCastException, while null passes through unchanged.
        return (AccessibilityNodeProvider) callback.getAccessibilityNodeProvider(host);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return callback.performAccessibilityAction(host, action, args);
    }
}
