package com.rallano.octopus.api.pub;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

/**
 * Main-thread delivery of the start event for one script.
 */
class ScriptStartedTask implements Runnable {
    final ScriptStateCallback callback;
    final ScriptEntry script;

    ScriptStartedTask(final ScriptStateCallback callback1, final ScriptEntry script1) {
        callback = callback1;
        script = script1;
    }

    @Override
    public void run() {
        callback.listener.onScriptStart(script);
    }
}
