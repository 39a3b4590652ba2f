package com.rallano.octopus.api.pub;

/**
 * Main-thread delivery of the window's new x and y position.
 */
class WindowMovedTask implements Runnable {
    final ScriptStateCallback callback;
    final int x;
    final int y;

    WindowMovedTask(final ScriptStateCallback callback1, final int x1, final int y1) {
        callback = callback1;
        x = x1;
        y = y1;
    }

    @Override
    public void run() {
        callback.listener.onWindowMoved(x, y);
    }
}
