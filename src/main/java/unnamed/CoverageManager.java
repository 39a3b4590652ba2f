/*
 * Eagerly created singleton whose flush and String showMessage bodies are empty; disableCoverage
 * ignores both arguments and only shows a fixed toast through the application instance.
 */
package unnamed;

import android.os.Environment;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 代码覆盖率管理工具
 */
public class CoverageManager {

	private TimerTask flushTask = null;
	private Timer timer = null;

	/**
	 * Built at class load from the external storage path; %s is the slot for a String.format
	 * argument.
	 */
	private static final String coveragePathFormat = Environment.getExternalStorageDirectory().getPath() + "/coverage_%s.ec";
	private static final String backgroundCoveragePathFormat = Environment.getExternalStorageDirectory().getPath() + "/coverage_background_%s.ec";
	private static CoverageManager instance = new CoverageManager();

	private CoverageManager() {

	}

	public static CoverageManager getInstance() {
		return instance;
	}

	public void flush() {
	}

	/**
	 * 提示覆盖率开关是关闭的
	 */
	public static void disableCoverage(final String savePath, final String fileName) {
		BrivoViaClientApplication.getAppInstance().showToast("覆盖率开关是关闭的");
	}

    public static synchronized void showMessage(int resId) {
        // Resolves the resource text, then hands it to the String overload.
        showMessage(BrivoViaClientApplication.getAppInstance().getString(resId));
    }

    public static synchronized void showMessage(final String message) {
    }
}
