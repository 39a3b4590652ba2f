package com.rallano.octopus.api.pub;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

/**
 * Main-thread delivery of a script error together with its message.
 */
class ScriptErrorTask implements Runnable {
    final ScriptStateCallback callback;
    final ScriptEntry script;
    final String errMsg;

    ScriptErrorTask(final ScriptStateCallback callback1, final ScriptEntry script1,
            final String errMsg1) {
        callback = callback1;
        script = script1;
        errMsg = errMsg1;
    }

    @Override
    public void run() {
        callback.listener.onScriptError(script, errMsg);
    }
}
