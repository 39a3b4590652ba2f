package com.rallano.octopus.api.pub;

/**
 * Hands the start code to the host listener on the main thread.
 */
class EngineStartedTask implements Runnable {
    final EngineStartCallback callback;
    final int code;

    EngineStartedTask(final EngineStartCallback callback1, final int code1) {
        callback = callback1;
        code = code1;
    }

    @Override
    public void run() {
        callback.listener.onEngineStarted(code);
    }
}
