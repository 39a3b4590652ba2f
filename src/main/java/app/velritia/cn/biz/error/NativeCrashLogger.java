package app.velritia.cn.biz.error;


/**
 * Where crash reports of the app's native libraries are written.
 */
public class NativeCrashLogger {

	private static String errorDir;

	public static void setErrorDir(String dir) {
		errorDir = dir;
	}

	public static String getErrorDir() {
		return errorDir;
	}
}
