/*
 * Main-thread runnable posted by ScriptStateCallback.onScriptStart. It passes the started script
 * unchanged to the listener's onScriptStart.
 */
package com.rallano.octopus.api.pub;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

class ScriptStartedTask implements Runnable {
    final ScriptStateCallback callback;
    final ScriptEntry script;

    ScriptStartedTask(final ScriptStateCallback callback, final ScriptEntry script) {
        this.callback = callback;
        this.script = script;
    }

    @Override
    public void run() {
        callback.listener.onScriptStart(script);
    }
}
