// Stand-in for the script-engine SDK (the engine and its service cannot be had): which log levels are written.
package com.rallano.octopus.api.log;

public class LogConfig {
    public static boolean isLogcatEnabled(int level) {
        return true;
    }

    public static boolean isConsoleEnabled(int level) {
        return false;
    }
}
