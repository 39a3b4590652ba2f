package app.velritia.cn.biz.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;

public class NativeUtil {

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * The file's last access time in seconds since the epoch, 0 when it cannot be read.
	 */
	public static long lastAccessTime(String path) {
		try {
			return Files.readAttributes(Paths.get(path), BasicFileAttributes.class).lastAccessTime().toMillis() / 1000;
		} catch (IOException e) {
			return 0;
		}
	}
}
