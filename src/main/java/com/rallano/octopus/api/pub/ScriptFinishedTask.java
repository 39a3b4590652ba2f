/*
 * Main-thread runnable posted by ScriptStateCallback.onScriptFinished. It keeps the script and
 * integer result from the service and passes them unchanged to the listener's onScriptFinished.
 */
package com.rallano.octopus.api.pub;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

class ScriptFinishedTask implements Runnable {
    final ScriptStateCallback callback;
    final ScriptEntry script;
    final int result;

    ScriptFinishedTask(final ScriptStateCallback callback, final ScriptEntry script,
            final int result) {
        this.callback = callback;
        this.script = script;
        this.result = result;
    }

    @Override
    public void run() {
        callback.listener.onScriptFinished(script, result);
    }
}
