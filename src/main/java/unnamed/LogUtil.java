/*
 * Thin wrappers over android.util.Log that write every message under one fixed tag, and only while
 * SdkConfig.enabled is true. Overloads that take a tag prefix the text as "[tag] message", so
 * debug("Net", "%d ms", 5) logs "[Net] 5 ms"; the tagless overloads log the text directly.
 */
package unnamed;

import android.util.Log;

public class LogUtil {
	/**
	 * A call with two strings resolves to this overload rather than a varargs one, so the message
	 * is never used as a format string and a literal % in it is logged unchanged.
	 */
	public static void debug(final String tag, final String message) {
		if (SdkConfig.enabled) {
			Log.d("BrivoviaIMCoreAndroid", String.format("[%1$s] %2$s", tag, message));
		}
	}

	public static void debug(final String tag, final String format, final Object... args) {
		if (SdkConfig.enabled) {
			Log.d("BrivoviaIMCoreAndroid", String.format("[%1$s] %2$s", tag, String.format(format, args)));
		}
	}

	public static void debug(final String tag, final String message, final Throwable throwable) {
		if (SdkConfig.enabled) {
			Log.d("BrivoviaIMCoreAndroid", String.format("[%1$s] %2$s", tag, message), throwable);
		}
	}

	public static void info(final String tag, final String message) {
		if (SdkConfig.enabled) {
			Log.i("BrivoviaIMCoreAndroid", String.format("[%1$s] %2$s", tag, message));
		}
	}

	public static void info(final String tag, final String format, final Object... args) {
		if (SdkConfig.enabled) {
			Log.i("BrivoviaIMCoreAndroid", String.format("[%1$s] %2$s", tag, String.format(format, args)));
		}
	}

	public static void warn(final String tag, final String message) {
		if (SdkConfig.enabled) {
			Log.w("BrivoviaIMCoreAndroid", String.format("[%1$s] %2$s", tag, message));
		}
	}

	/**
	 * Behaves the same as the three-argument info overload.
	 */
	public static void info2(final String tag, final String format, final Object... args) {
		if (SdkConfig.enabled) {
			Log.i("BrivoviaIMCoreAndroid", String.format("[%1$s] %2$s", tag, String.format(format, args)));
		}
	}

	public static void warn(final String tag, final String message, final Throwable throwable) {
		if (SdkConfig.enabled) {
			Log.w("BrivoviaIMCoreAndroid", String.format("[%1$s] %2$s", tag, message), throwable);
		}
	}

	public static void error(final String tag, final String message, final Throwable throwable) {
		if (SdkConfig.enabled) {
			Log.e("BrivoviaIMCoreAndroid", String.format("[%1$s] %2$s", tag, message), throwable);
		}
	}

	/**
	 * Reads SdkConfig.debugMode, a separate flag from the SdkConfig.enabled switch that gates
	 * every logging call here.
	 */
	public static boolean isDebug() {
		return SdkConfig.debugMode;
	}

	/**
	 * With no arguments the format is logged unformatted, so text ending in a bare % does not make
	 * String.format throw.
	 */
	public static void debug(final String format, final Object... args) {
		if (SdkConfig.enabled) {
			Log.d("BrivoviaIMCoreAndroid", args.length == 0 ? format : String.format(format, args));
		}
	}

	public static void info(final String format, final Object... args) {
		if (SdkConfig.enabled) {
			Log.i("BrivoviaIMCoreAndroid", args.length == 0 ? format : String.format(format, args));
		}
	}

	public static void warn(final String message) {
		if (SdkConfig.enabled) {
			Log.w("BrivoviaIMCoreAndroid", message);
		}
	}

	/**
	 * Uses the throwable's toString as the message and passes the throwable too, so its stack
	 * trace is logged as well.
	 */
	public static void error(final Throwable throwable) {
		if (SdkConfig.enabled) {
			Log.e("BrivoviaIMCoreAndroid", throwable.toString(), throwable);
		}
	}
}
