/*
 * Main-thread runnable posted by ScriptStateCallback.onScriptError. It keeps the script and error
 * message from the binder call and passes them unchanged to the listener's onScriptError.
 */
package com.rallano.octopus.api.pub;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

class ScriptErrorTask implements Runnable {
    final ScriptStateCallback callback;
    final ScriptEntry script;
    final String errMsg;

    ScriptErrorTask(final ScriptStateCallback callback, final ScriptEntry script,
            final String errMsg) {
        this.callback = callback;
        this.script = script;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        callback.listener.onScriptError(script, errMsg);
    }
}
