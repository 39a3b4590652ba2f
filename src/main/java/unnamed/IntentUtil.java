/*
 * Checks whether any activity can handle an Intent, and resolves a content Uri to a file path
 * through the MediaStore DATA column.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class IntentUtil {

    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager pkg = context.getPackageManager();
        return pkg.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES).size() > 0;
    }

    /**
     * Returns null when the query gives no cursor or no rows. On an exception it falls back to the
     * Uri's own path. The cursor is closed on every path.
     */
    public static String getFilePathFromUri(Context context, Uri contentUri) {
        String filePath = null;
        Cursor cursor = null;

        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                filePath = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            filePath = contentUri.getPath();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        return filePath;
    }
}
