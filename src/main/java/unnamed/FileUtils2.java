/*
 * Collects static file helpers. They cover a per-path locked text reader backed by the
 * application's cache, stream copying, readable sizes, recursive and shell-based deletion, the
 * first zip entry name and a temporary image URI. Only readTextCached uses the shared lock map.
 */
package unnamed;

import java.io.IOException;

import java.io.OutputStream;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils2 {

    public static final DecimalFormat sizeFormat = new DecimalFormat("0.0");
    /**
     * Maps each path string to its lock. Access is guarded by synchronizing on the map, so two
     * threads asking for the same path get the same lock. Paths are compared as strings, so "a/b"
     * and "./a/b" get different locks.
     */
    private static final Map<String, Lock> locks = new HashMap<String, Lock>(0);

    private static Lock lockFor(String path) {
        synchronized (locks) {
            Lock r = locks.get(path);
            if (r == null) {
                r = new ReentrantLock();
                locks.put(path, r);
            }
            return r;
        }
    }

    /**
     * The path's lock is held across the cache check, the file read and the cache write. A second
     * caller for the same path therefore waits and then finds the content cached. Returns null for
     * an empty, missing or unreadable file, and an empty file is not cached, so it is read again
     * each time.
     */
    public static String readTextCached(String path, String charset) {
        Lock lock = lockFor(path);
        lock.lock();
        InputStream in = null;
        BrivoViaClientApplication mApplication = BrivoViaClientApplication.getAppInstance();
        try {
            if (!TextUtils.isEmpty(mApplication.getAppDnsCache().getCache(path))) {
                return mApplication.getAppDnsCache().getCache(path);
            }
            in = new FileInputStream(path);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = in.read(buffer)) != -1) {
                sb.write(buffer, 0, numRead);
            }
            if (sb.size() > 0) {
                String content = sb.toString(charset);
                // cached for one day
                mApplication.getAppDnsCache().putCache(path, content,86400);
                return content;
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            lock.unlock();
            JsonUtils2.closeQuietly(in);
        }
        return null;
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Picks the largest unit the size reaches in powers of 1024, with one decimal digit: 1536
     * gives "1.5K", 1048576 gives "1.0M" and 1023 gives "1023B" with no decimal. Negative sizes
     * fall through to bytes.
     */
    public static String formatSize(long size) {
        String suffix;
        if (size >= 1073741824) {
            suffix = "G";
            return sizeFormat.format(size / 1073741824.0) + suffix;
        }
        if (size >= 1048576) {
            suffix = "M";
            return sizeFormat.format(size / 1048576.0) + suffix;
        }
        if (size >= 1024) {
            suffix = "K";
            return sizeFormat.format(size / 1024.0) + suffix;
        }
        suffix = "B";
        return size + suffix;
    }

    /**
     * Children are deleted before their directory because File.delete only removes empty
     * directories. A path that does not exist is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : files) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        }
    }

    public static boolean deleteByShell(String fileOrDirectory) {
        ShellExecutor shell = new ShellExecutor();
        // The result depends only on exec returning non-null.
        return shell.commandRunner.exec("rm -r " + shellQuote(fileOrDirectory)) != null;
    }

    /**
     * Wraps the argument in single quotes and rewrites each embedded quote as '\'' so the shell
     * sees one word: it's becomes 'it'\''s'. A null argument becomes the literal 'null'.
     */
    private static String shellQuote(String arg) {
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    /**
     * Reads only the first entry header. Returns its name, null for an archive with no entries,
     * and null after logging for a missing or unreadable file.
     */
    public static String firstZipEntryName(String path) {
        InputStream is = null;
        ZipInputStream zin = null;
        try {
            String result = null;
            is = new BufferedInputStream(new FileInputStream(path));
            zin = new ZipInputStream(is);
            ZipEntry ze = zin.getNextEntry();
            if (ze != null) {
                result = ze.getName();
                zin.closeEntry();
            }
            return result;
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            JsonUtils2.closeQuietly(is);
            JsonUtils2.closeQuietly(zin);
        }
        return null;
    }

    /**
     * Only builds the URI; the file itself is not created here. The name is tmp_ followed by the
     * current time in milliseconds and .jpg.
     */
    public static Uri createTempImageUri(Context context) {
        File path = JsonUtils2.getStorageDir(context, "image");
        File file = new File(path.getAbsolutePath() + File.separator + "tmp_" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }
}
