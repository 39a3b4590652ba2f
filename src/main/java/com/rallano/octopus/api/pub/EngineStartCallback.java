/*
 * Binder stub that ScriptEngine.start hands to the service. Each onEngineStarted call is reposted
 * through runOnMainThread as an EngineStartedTask, so the wrapped listener runs on the main
 * looper. The call is dropped if the engine has been destroyed.
 */
package com.rallano.octopus.api.pub;

import com.rallano.octopus.api.IOnEngineStartListener;
import com.rallano.octopus.api.pub.listener.OnEngineStartListener;

final class EngineStartCallback extends IOnEngineStartListener.Stub {
    final OnEngineStartListener listener;

    EngineStartCallback(final OnEngineStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEngineStarted(final int code) {
        ScriptEngine.runOnMainThread(new EngineStartedTask(this, code));
    }
}
