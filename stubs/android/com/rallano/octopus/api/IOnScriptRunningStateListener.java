// Stand-in for the script-engine SDK (the engine and its service cannot be had): the running-script callback.
package com.rallano.octopus.api;

import android.os.Binder;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

public interface IOnScriptRunningStateListener {
    void onScriptStart(ScriptEntry script);

    void onScriptFinished(ScriptEntry script, int result);

    void onScriptError(ScriptEntry script, String errMsg);

    void onWindowMoved(int x, int y);

    abstract class Stub extends Binder implements IOnScriptRunningStateListener {
    }
}
