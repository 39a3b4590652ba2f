/*
 * Queries the package manager about other apps: whether one is installed, its PackageInfo, its
 * display label, and whether its meta-data has keys under the Google Play services prefix. Each
 * method catches every exception, logs it and falls back to false, null or an empty label.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtils {
    /**
     * Opens the target's package context to read its application meta-data. Returns true on the
     * first key starting with "com.google.android.gms", and false when there is no meta-data, no
     * match or any lookup failure.
     */
    public static boolean hasGmsMetaData(Context context, String packageName) {
        try {
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE
                    | Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_RESTRICTED);
            ApplicationInfo app = packageContext.getPackageManager().getApplicationInfo(packageContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            if (metaData == null) {
                return false;
            }
            for (String key : metaData.keySet()) {
                if (key != null && key.startsWith("com.google.android.gms")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Returns an empty string when the package cannot be opened or its label cannot be loaded.
     */
    public static String getAppLabel(Context context, String packageName) {
        String label = "";
        try {
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE
                    | Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_RESTRICTED);
            ApplicationInfo app = packageContext.getPackageManager().getApplicationInfo(packageContext.getPackageName(), 0);
            label = app.loadLabel(packageContext.getPackageManager()).toString();
        } catch (Exception e) {
            Logger.error(e);
        }
        return label;
    }
    
    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so a missing package is
     * logged and reported as false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }
    
    public static boolean isGsfInstalled(Context context) {
        return isPackageInstalled(context, "com.google.android.gsf");
    }
    
    public static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }
}
