package unnamed;

import android.util.Log;

/**
 * App-wide log: formats "%s" style messages and writes them through android.util.Log.
 */
public class Logger {

	private static final String TAG = "BrivoVia";

	/** lowest android.util.Log level that is written */
	private static int minLevel = Log.VERBOSE;

	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	/** switches all output on (every level) or off */
	public static void setEnabled(boolean enabled) {
		minLevel = enabled ? Log.VERBOSE : Log.ASSERT + 1;
	}

	public static boolean isEnabled() {
		return minLevel <= Log.ASSERT;
	}

	public static boolean isDebugEnabled() {
		return isLoggable(Log.DEBUG);
	}

	public static boolean isLoggable(int level) {
		return level >= minLevel;
	}

	/** the letter android.util.Log shows for the level */
	public static String mapLevel(int level) {
		switch (level) {
		case Log.VERBOSE:
			return "V";
		case Log.DEBUG:
			return "D";
		case Log.INFO:
			return "I";
		case Log.WARN:
			return "W";
		case Log.ERROR:
			return "E";
		default:
			return "A";
		}
	}

	private static void write(int level, String tag, Object message, Object... args) {
		if (!isLoggable(level)) {
			return;
		}
		String text;
		if (message instanceof Throwable) {
			text = Log.getStackTraceString((Throwable) message);
		} else {
			text = String.valueOf(message);
			if (args != null && args.length > 0) {
				try {
					text = String.format(text, args);
				} catch (RuntimeException e) {
					StringBuilder sb = new StringBuilder(text);
					for (Object arg : args) {
						sb.append(' ').append(arg);
					}
					text = sb.toString();
				}
			}
		}
		Log.println(level, tag, text);
	}

	public static void verbose(Object message, Object... args) {
		write(Log.VERBOSE, TAG, message, args);
	}

	public static void debug(Object message, Object... args) {
		write(Log.DEBUG, TAG, message, args);
	}

	public static void d(Object message, Object... args) {
		write(Log.DEBUG, TAG, message, args);
	}

	public static void logDebug(Object message, Object... args) {
		write(Log.DEBUG, TAG, message, args);
	}

	public static void debugException(Throwable e) {
		write(Log.DEBUG, TAG, e);
	}

	public static void info(Object message, Object... args) {
		write(Log.INFO, TAG, message, args);
	}

	public static void i(Object message, Object... args) {
		write(Log.INFO, TAG, message, args);
	}

	public static void log(Object message, Object... args) {
		write(Log.INFO, TAG, message, args);
	}

	public static void logInfo(Object message, Object... args) {
		write(Log.INFO, TAG, message, args);
	}

	public static void logFormat(Object message, Object... args) {
		write(Log.INFO, TAG, message, args);
	}

	public static void logFormatted(Object message, Object... args) {
		write(Log.INFO, TAG, message, args);
	}

	public static void stat(Object message, Object... args) {
		write(Log.INFO, TAG, message, args);
	}

	public static void logWithTag(String tag, Object message, Object... args) {
		write(Log.INFO, tag, message, args);
	}

	public static void warn(Object message, Object... args) {
		write(Log.WARN, TAG, message, args);
	}

	public static void w(Object message, Object... args) {
		write(Log.WARN, TAG, message, args);
	}

	public static void logWarn(Object message, Object... args) {
		write(Log.WARN, TAG, message, args);
	}

	public static void logWarning(Object message, Object... args) {
		write(Log.WARN, TAG, message, args);
	}

	public static void warnException(Throwable e) {
		write(Log.WARN, TAG, e);
	}

	public static void error(Object message, Object... args) {
		write(Log.ERROR, TAG, message, args);
	}

	public static void e(Object message, Object... args) {
		write(Log.ERROR, TAG, message, args);
	}

	public static void logError(Object message, Object... args) {
		write(Log.ERROR, TAG, message, args);
	}

	public static void logErrorMessage(Object message, Object... args) {
		write(Log.ERROR, TAG, message, args);
	}

	public static void printError(Object message, Object... args) {
		write(Log.ERROR, TAG, message, args);
	}

	public static void logException(Throwable e) {
		write(Log.ERROR, TAG, e);
	}

	public static void exception(Throwable e) {
		write(Log.ERROR, TAG, e);
	}

	public static void logThrowable(Throwable e) {
		write(Log.ERROR, TAG, e);
	}

	public static void printStackTrace(Throwable e) {
		write(Log.ERROR, TAG, e);
	}

	public static void printThrowable(Throwable e) {
		write(Log.ERROR, TAG, e);
	}

	public static void printException(Throwable e) {
		write(Log.ERROR, TAG, e);
	}
}
