package com.rallano.octopus.api.pub;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

/**
 * Main-thread delivery of a finished script together with its result code.
 */
class ScriptFinishedTask implements Runnable {
    final ScriptStateCallback callback;
    final ScriptEntry script;
    final int result;

    ScriptFinishedTask(final ScriptStateCallback callback1, final ScriptEntry script1,
            final int result1) {
        callback = callback1;
        script = script1;
        result = result1;
    }

    @Override
    public void run() {
        callback.listener.onScriptFinished(script, result);
    }
}
