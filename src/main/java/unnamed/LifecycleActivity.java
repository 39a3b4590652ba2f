/*
 * An Activity that forwards onCreate, onStart, onStop and onDestroy to registered listeners,
 * calling each listener after the superclass method has run. LifecycleAdapter gives empty
 * implementations, so a listener can override only the callbacks it needs.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 支持多个listener的Activity扩展类，在生命周期回调时通知各listener
 */
public abstract class LifecycleActivity extends Activity {

    public static interface LifecycleListener {
        void onCreate2(LifecycleActivity target);
        void onDestroy2(LifecycleActivity target);
        void onStart2(LifecycleActivity target);
        void onStop2(LifecycleActivity target);
    }

    public static class LifecycleAdapter implements LifecycleListener {
        @Override
        public void onCreate2(LifecycleActivity target) {
        }

        @Override
        public void onDestroy2(LifecycleActivity target) {
        }

        @Override
        public void onStart2(LifecycleActivity target) {
        }

        @Override
        public void onStop2(LifecycleActivity target) {
        }
    }

    /**
     * Notification follows registration order; adding a listener already present (by equals) does
     * nothing.
     */
    private final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<LifecycleListener>();

    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        if (!lifecycleListeners.contains(lifecycleListener))
            lifecycleListeners.add(lifecycleListener);
    }

    public void removeLifecycleListener(LifecycleListener lifecycleListener) {
        lifecycleListeners.remove(lifecycleListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callbacks must not add or remove listeners, because changing the list during this
        // for-each can make the ArrayList iterator throw ConcurrentModificationException.
        for (LifecycleListener lifecycleListener : lifecycleListeners)
            lifecycleListener.onCreate2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifecycleListener lifecycleListener : lifecycleListeners)
            lifecycleListener.onDestroy2(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener lifecycleListener : lifecycleListeners)
            lifecycleListener.onStart2(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener lifecycleListener : lifecycleListeners)
            lifecycleListener.onStop2(this);
    }
}
