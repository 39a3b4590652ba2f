/*
 * Implements cb.a by forwarding every call to the held object a, with the host view and event
 * passed through. The method names do not line up one to one: b calls a.d, d calls a.a, and the
 * Object variant wraps info in a dc before forwarding.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class bz implements cb.a {

    final by.a b;
    final by a;

    bz(by.a impl, by compat) {
        this.b = impl;
        this.a = compat;
    }

    @Override
    public boolean a(View host, AccessibilityEvent event) {
        return a.b(host, event);
    }

    @Override
    public void b(View host, AccessibilityEvent event) {
        a.d(host, event);
    }

    @Override
    public void a(View host, Object info) {
        a.a(host, new dc(info));
    }

    @Override
    public void c(View host, AccessibilityEvent event) {
        a.c(host, event);
    }

    @Override
    public boolean a(ViewGroup host, View child, AccessibilityEvent event) {
        return a.a(host, child, event);
    }

    @Override
    public void a(View host, int eventType) {
        a.a(host, eventType);
    }

    @Override
    public void d(View host, AccessibilityEvent event) {
        a.a(host, event);
    }
}
