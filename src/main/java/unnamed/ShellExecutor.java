package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs shell commands, as the app or through su (root).
 */
public class ShellExecutor {

	public final CommandRunner commandRunner = new CommandRunner(false);

	public static class CommandRunner {
		final boolean root;

		CommandRunner(boolean root) {
			this.root = root;
		}

		/**
		 * The command's output, or null when the shell could not run it or it failed.
		 */
		public String exec(String command) {
			Process process = null;
			try {
				process = Runtime.getRuntime().exec(root ? "su" : "sh");
				OutputStream stdin = process.getOutputStream();
				stdin.write((command + "\nexit\n").getBytes());
				stdin.flush();
				stdin.close();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				InputStream stdout = process.getInputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = stdout.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return process.waitFor() == 0 ? out.toString() : null;
			} catch (Exception e) {
				Logger.logException(e);
				return null;
			} finally {
				if (process != null) {
					process.destroy();
				}
			}
		}
	}

	public static String execute(String command, boolean root) {
		return new CommandRunner(root).exec(command);
	}

	/**
	 * Whether an su binary is on the device.
	 */
	public static boolean isRooted() {
		String[] dirs = { "/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/" };
		for (String dir : dirs) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether su grants this app root (runs "id" as root).
	 */
	public static boolean hasRootPermission() {
		String out = execute("id", true);
		return out != null && out.contains("uid=0");
	}

	public static boolean installSilently(String apkPath) {
		String out = execute("pm install -r '" + apkPath.replace("'", "'\\''") + "'", true);
		return out != null && out.contains("Success");
	}
}
