/*
 * Main-thread runnable posted by ScriptStateCallback.onWindowMoved. It passes the reported x and y
 * coordinates unchanged to the listener's onWindowMoved.
 */
package com.rallano.octopus.api.pub;

class WindowMovedTask implements Runnable {
    final ScriptStateCallback callback;
    final int x;
    final int y;

    WindowMovedTask(final ScriptStateCallback callback, final int x, final int y) {
        this.callback = callback;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        callback.listener.onWindowMoved(x, y);
    }
}
