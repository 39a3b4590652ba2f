// Stand-in for the script-engine SDK (the engine and its service cannot be had): listener.
package com.rallano.octopus.api.pub.listener;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

import java.util.List;

public interface OnScriptRequestListener {
    void onRequestFinished(List<ScriptEntry> entries);

    void onRequestError();
}
