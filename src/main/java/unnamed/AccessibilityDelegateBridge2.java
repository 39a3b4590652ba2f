/*
 * Adapts the calls of interface cd.a onto a wrapped by instance. Most calls pass their View,
 * AccessibilityEvent, action and Bundle arguments straight through. Two calls convert values on
 * the way: a(View, Object) wraps the info object in a new dc, and a(View) unwraps the df the
 * delegate returns by calling its a().
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateBridge2 implements cd.a {

    final by wrappedDelegate;
    final by.c wrappedListener;

    AccessibilityDelegateBridge2(by.c wrappedListener, by wrapped) {
        this.wrappedListener = wrappedListener;
        this.wrappedDelegate = wrapped;
    }

    @Override
    public boolean a(View host, AccessibilityEvent event) {
        return this.wrappedDelegate.b(host, event);
    }

    @Override
    public void b(View host, AccessibilityEvent event) {
        // The interface's b goes to the delegate's d, so the method names do not line up one to
        // one.
        this.wrappedDelegate.d(host, event);
    }

    @Override
    public void a(View host, Object info) {
        this.wrappedDelegate.a(host, new dc(info));
    }

    @Override
    public void c(View host, AccessibilityEvent event) {
        this.wrappedDelegate.c(host, event);
    }

    @Override
    public boolean a(ViewGroup host, View child, AccessibilityEvent event) {
        return this.wrappedDelegate.a(host, child, event);
    }

    @Override
    public void a(View host, int eventType) {
        this.wrappedDelegate.a(host, eventType);
    }

    @Override
    public void d(View host, AccessibilityEvent event) {
        // d here maps to the delegate's a(View, AccessibilityEvent) overload, not to its d.
        this.wrappedDelegate.a(host, event);
    }

    @Override
    public Object a(View host) {
        df provider = this.wrappedDelegate.a(host);
        // When the delegate returns no provider, null is passed back rather than calling a() on
        // it.
        return provider != null ? provider.a() : null;
    }

    @Override
    public boolean a(View host, int action, Bundle args) {
        return this.wrappedDelegate.a(host, action, args);
    }
}
