package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Crash reporting: an uncaught exception is written as a ".stacktrace" file into the crash
 * folder; start() reports the stored traces as stats and deletes them.
 */
public class StatsReporter implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public StatsReporter(Context context) {
		this.context = context;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintWriter writer = null;
		try {
			File file = new File(JsonUtils.getCrashDir(context), System.currentTimeMillis() + ".stacktrace");
			writer = new PrintWriter(new FileWriter(file));
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			JsonUtils2.closeQuietly(writer);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	/** reports each stored stack trace once, then removes it */
	public void start() {
		File[] traces = JsonUtils.getCrashDir(context).listFiles(new StacktraceFileFilter(this));
		if (traces == null) {
			return;
		}
		for (File trace : traces) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(trace);
				String text = JsonUtils2.readStream(in);
				String firstLine = text.split("\n", 2)[0].trim();
				StatManager.getInstance().addStatWithValue("crash", firstLine.replace('`', '~'));
			} catch (Exception e) {
				Logger.logException(e);
			} finally {
				JsonUtils2.closeQuietly(in);
			}
			trace.delete();
		}
	}
}
