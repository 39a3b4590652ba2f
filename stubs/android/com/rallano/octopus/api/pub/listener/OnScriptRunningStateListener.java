// Stand-in for the script-engine SDK (the engine and its service cannot be had): listener.
package com.rallano.octopus.api.pub.listener;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

public interface OnScriptRunningStateListener {
    void onScriptStart(ScriptEntry entry);

    void onScriptFinished(ScriptEntry entry, int exitCode);

    void onScriptError(ScriptEntry entry, String message);

    void onWindowMoved(int x, int y);
}
