/*
 * Posted by ScriptEngine with a delay when binding starts. When it runs, it reports onTimeOut to
 * any init listener still pending.
 */
package com.rallano.octopus.api.pub;

class BindTimeoutTask implements Runnable {
    final ScriptEngine engine;

    BindTimeoutTask(final ScriptEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.mOnInitListener != null) {
            engine.mOnInitListener.onTimeOut();
        }
    }
}
