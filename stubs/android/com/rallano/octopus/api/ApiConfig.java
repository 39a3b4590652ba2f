// Stand-in for the script-engine SDK (the engine and its service cannot be had): where the engine package is kept.
package com.rallano.octopus.api;

public class ApiConfig {
    public static int getApiVersion() {
        return 1;
    }

    public static String getSdkApkName() {
        return "octopus_sdk.apk";
    }

    public static String getSdkApkPath() {
        return "octopus/" + getSdkApkName();
    }

    public static String getSdkUpdateApkPath() {
        return "octopus/update_" + getSdkApkName();
    }
}
