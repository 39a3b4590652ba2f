package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

/**
 * Home-screen shortcuts of the launcher activity: counted in the launcher's favourites, made and
 * replaced with the launcher's install and uninstall broadcasts.
 */
public class ShortcutUtil {

    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    private static final Uri FAVORITES = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");

    /**
     * Shortcuts with this title that start this package; 0 when none, -1 when the launcher
     * cannot be asked.
     */
    public static int getShortcutState(Context context, String title, String pkgName) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(FAVORITES, new String[] {"title", "intent"}, "title=?", new String[] {title}, null);
            if (c == null) {
                return -1;
            }
            int count = 0;
            while (c.moveToNext()) {
                String intent = c.getString(1);
                if (intent == null || intent.contains(pkgName)) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            Logger.warn(e);
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static int countShortcuts(Context context, String title, String pkgName) {
        return Math.max(getShortcutState(context, title, pkgName), 0);
    }

    public static void createShortcut(Context context, String title, int iconRes) {
        context.sendBroadcast(shortcutIntent(context, ACTION_INSTALL, title, iconRes).putExtra("duplicate", false));
    }

    public static void addShortcut(Context context, String title, int iconRes) {
        createShortcut(context, title, iconRes);
    }

    /** Replaces the shortcut with one that starts this build. */
    public static void updateShortcut(Context context, String title, int iconRes) {
        context.sendBroadcast(shortcutIntent(context, ACTION_UNINSTALL, title, iconRes));
        createShortcut(context, title, iconRes);
    }

    /** Tells one build of the app from another. */
    public static String getBuildSeriesNumber(Context context) {
        return InstalledGames.getVersionName(context) + "-" + Build.DISPLAY;
    }

    private static Intent shortcutIntent(Context context, String action, String title, int iconRes) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        return new Intent(action)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, title)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(context, iconRes));
    }
}
