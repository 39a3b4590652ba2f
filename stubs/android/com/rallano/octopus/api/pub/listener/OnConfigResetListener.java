// Stand-in for the script-engine SDK (the engine and its service cannot be had): listener.
package com.rallano.octopus.api.pub.listener;

public interface OnConfigResetListener {
    void onConfigReseted(boolean success);
}
