// Stand-in for the script-engine SDK (the engine and its service cannot be had): the engine's start callback.
package com.rallano.octopus.api;

import android.os.Binder;

public interface IOnEngineStartListener {
    void onEngineStarted(int code);

    abstract class Stub extends Binder implements IOnEngineStartListener {
    }
}
