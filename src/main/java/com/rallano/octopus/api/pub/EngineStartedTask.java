/*
 * Main-thread runnable that passes the service's start code unchanged to the listener held by its
 * EngineStartCallback.
 */
package com.rallano.octopus.api.pub;

class EngineStartedTask implements Runnable {
    final EngineStartCallback callback;
    final int code;

    EngineStartedTask(final EngineStartCallback callback, final int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.listener.onEngineStarted(code);
    }
}
