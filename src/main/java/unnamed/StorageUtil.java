/*
 * Resolves app-private directories, preferring the external files directory when storage is
 * mounted and available, and otherwise the internal files directory. Each directory is created on
 * demand, and getSubDir nests its folders under tmp.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the File whether or not mkdirs succeeded, so the directory may not exist.
	 */
	private static File ensureDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static File getDir(Context context, String subdir) {

		final String relPath;
        if (isExternalStorageMounted() && context.getExternalFilesDir(null) != null) {
            relPath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
        	relPath = context.getFilesDir().getAbsolutePath();
        }
        return ensureDir(relPath + File.separator + subdir);
	}

	public static File getTmpDir(Context context) {

		return getDir(context, "tmp");
	}

	public static File getSubDir(Context context, String subdir) {

		return ensureDir(getTmpDir(context).getAbsolutePath() + File.separator + subdir);
	}
}
