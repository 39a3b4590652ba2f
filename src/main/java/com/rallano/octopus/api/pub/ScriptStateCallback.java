/*
 * Binder stub that ScriptEngine.runScript hands to the service, and only with a non-null listener.
 * Each of the four service callbacks is wrapped in its own task and posted through
 * runOnMainThread. The listener therefore runs on the main looper in the order the posts were
 * made. Calls that arrive after destroy are dropped.
 */
package com.rallano.octopus.api.pub;

import com.rallano.octopus.api.IOnScriptRunningStateListener;
import com.rallano.octopus.api.pub.listener.OnScriptRunningStateListener;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

final class ScriptStateCallback extends IOnScriptRunningStateListener.Stub {
    final OnScriptRunningStateListener listener;

    ScriptStateCallback(final OnScriptRunningStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScriptStart(final ScriptEntry script) {
        ScriptEngine.runOnMainThread(new ScriptStartedTask(this, script));
    }

    @Override
    public void onScriptFinished(final ScriptEntry script, final int result) {
        ScriptEngine.runOnMainThread(new ScriptFinishedTask(this, script, result));
    }

    @Override
    public void onScriptError(final ScriptEntry script, final String errMsg) {
        ScriptEngine.runOnMainThread(new ScriptErrorTask(this, script, errMsg));
    }

    @Override
    public void onWindowMoved(final int x, final int y) {
        ScriptEngine.runOnMainThread(new WindowMovedTask(this, x, y));
    }
}
