package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copy, delete and write files by path.
 */
public class FileUtils3 {

    /** Copies src to dest, making dest's folder; an existing dest is kept unless overwrite. */
    public static boolean copy(String src, String dest, boolean overwrite) {
        File to = new File(dest);
        if (to.exists() && !overwrite) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.warn(e);
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(String path) {
        FileUtils2.deleteRecursively(new File(path));
    }

    public static void writeText(String path, String text) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
