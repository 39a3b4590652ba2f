/*
 * Checks storage, then runs account setup on a background thread and reports the result through
 * the callback. InitTask calls onInitFinished, which clears the lock-guarded initializing flag and
 * reports success or failure.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class AppInitializer {

	public static void init(RequestCallback2<LoginEnums.LoginResult,String> callback) {
		//Step 1 检查内存和sdcard空间
		if (!ToastUtil.hasFreeSpace(2)) {
			callback.onFinish();
			callback.onResult(LoginEnums.LoginResult.FAIL, "手机内存不足，初始化失败");
			return;
		}

		File sdcard = Environment.getExternalStorageDirectory();
		boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// An unmounted or read-only card skips this check, so only a writable card with 1 MB or
		// less free fails initialization.
		if (isMounted && sdcard.canWrite() && !ToastUtil.hasSdCardSpace(1)) {
			callback.onFinish();
			callback.onResult(LoginEnums.LoginResult.FAIL, "SD卡空间不足，初始化失败");
			return;
		}

		//Step 2 做初始化工作
		synchronized (lock) {
			// A call made while a task is still running returns here without invoking its own
			// callback.
			if (initializing) {
				return;
			}
			initializing = true;
		}
		new Thread(new InitTask(callback)).start();
	}

	static void onInitFinished(RequestCallback2<LoginEnums.LoginResult,String> callback) {
		synchronized (lock) {
			initializing = false;
		}
		if (AccountState.initialized) {
			callback.onStart();
			SystemConfigController.requestSystemConfigAsync();
			callback.onFinish();
			callback.onResult(LoginEnums.LoginResult.SUCC, "初始化成功");
		} else {
			callback.onFinish();
			callback.onResult(LoginEnums.LoginResult.FAIL, "初始化失败");
		}
		AccountLogger.debug("InitCtrl", "init", "回调初始化接口执行完毕");
	}

	private static final Object lock = new Object();
	private static boolean initializing = false;
}
