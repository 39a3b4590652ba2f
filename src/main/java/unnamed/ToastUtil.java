/*
 * Static helpers over the application held in AccountState: posting level-specific toasts, opening
 * assets, measuring free internal and external storage in megabytes, and checking whether the
 * app's package is the base of the top running task. AppInitializer uses the two space checks
 * before setup.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ToastUtil {

	public static void showMessage(String message) {
		showMessageWithLevel(message, Level.ERROR);
	}

	public static void showMessageWithLevel(String message, Level l) {
		int iconResId = R.drawable.toast_icon_error;
		switch (l) {
		case ERROR:
			iconResId = R.drawable.toast_icon_error;
			break;
		case SUCCESS:
			iconResId = R.drawable.toast_icon_success;
			break;
		}
		TaskExecutor.post(new ToastRunnable(message, iconResId));
	}

	public static InputStream openAsset(String filePath) throws IOException {
		return AccountState.app.getAssets().open(filePath);
	}

	public static Context getAppContext() {
		return AccountState.app;
	}



	public static boolean hasFreeSpace(int needSpace){
		double available = getInternalFreeMb();
		// The comparison is strict: with 4096-byte blocks and 512 free, available is 2.0 MB, so
		// hasFreeSpace(2) returns false.
		return available > needSpace;
	}

	public static double getInternalFreeMb(){
		String path = AccountState.app.getFilesDir().getPath();
		StatFs statfs = new StatFs(path);
		// 磁盘块的大小
		long size = statfs.getBlockSize();
		// 可用的磁盘块数
		long availableBlocks = statfs.getAvailableBlocks();
		// The block product is computed as a long before the division turns it into megabytes as a
		// double.
		double availableMb = size * availableBlocks / (1024d * 1024d);
		return availableMb;
	}

	public static boolean hasSdCardSpace(int needSpace){
		File file= Environment.getExternalStorageDirectory();
		boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Returns false when the card is unmounted or read-only, whatever its free space.
		return isMounted && file.canWrite() && needSpace < getSdCardFreeMb();
	}

	public static double getSdCardFreeMb() {
		double available = 0;
		try{
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			StatFs statfs = new StatFs(path);
			// 磁盘块的大小
			long size = statfs.getBlockSize();
			// 可用的磁盘块数
			long availableBlocks = statfs.getAvailableBlocks();
			available = size * availableBlocks / (1024d * 1024d);
		}catch( Exception e){
			Logger.error(e);
		}
		// Stays 0 when reading the card fails, so hasSdCardSpace then reports no space.
		return available;
	}

	public static enum Level {
		SUCCESS, ERROR
	}

	public static boolean isAppInForeground() {
		boolean isInForeground = false;
		try {
			ActivityManager activityManager = (ActivityManager) AccountState.app
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
			// Only the first task from getRunningTasks(1) is checked, comparing its base
			// activity's package with this app's package.
			if ((runningTasks != null) && (runningTasks.size() > 0)) {
				String packageName = AccountState.app.getPackageName();
				ComponentName topActivity = runningTasks.get(0).baseActivity;
				if (topActivity.getPackageName().equals(packageName)) {
					isInForeground = true;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} catch (OutOfMemoryError oome) {
			Logger.error(oome);
		}

		// Any exception or out-of-memory error is logged and leaves the result false.
		return isInForeground;
	}
}
