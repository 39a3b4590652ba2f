/*
 * Wraps Universal Image Loader display calls, turning local paths into file Uris while strings
 * starting with "http" pass through. displayImage and displayWithPlaceholder use one placeholder
 * for loading, failure and an empty Uri and clear the view first; displayWithFallback keeps the
 * current image while loading, prefers an already cached original over a thumbnail and attaches
 * DefaultImageListener. saveFileToCache stores a local file in the loader's disk cache under a URL
 * key, so a later display of that URL reads it from disk.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class ImageLoaderUtils {

    /**
     * place is a drawable resource id used for the loading, failure and empty-Uri states alike.
     */
    public static void displayWithPlaceholder(ImageView imageView, String uri, int place) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(place)
                .showImageOnFail(place)
                .showImageForEmptyUri(place);
        ImageLoader.getInstance().displayImage(toFileUriIfLocal(uri), imageView, builder.build());
    }

    public static void displayImage(ImageView imageView, String uri) {
        displayWithPlaceholder(imageView, uri, R.drawable.chat_anonymous);
    }

    public static void displayLocalFile(ImageView imageView, String path) {
        // With small null, displayWithFallback takes its else branch and shows the path directly.
        displayWithFallback(imageView, null, path);
    }

    public static void displayWithFallback(ImageView imageView, String small, String origin) {
        String uri = null;
        if (small != null && origin != null) {
            // 有小图，有原图，原图已下载优先使用原图，否则先用小图
            File originFile = ImageLoader.getInstance().getDiskCache().get(origin);
            if (originFile != null && originFile.exists()) {
                uri = toFileUriIfLocal(origin);
            }
            if (uri == null) {
                uri = toFileUriIfLocal(small);
            }
        } else {
            // When either argument is null, origin is used alone; a null origin makes the loader
            // show the icon set for an empty Uri.
            uri = toFileUriIfLocal(origin);
        }

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.icon)
                .showImageForEmptyUri(R.drawable.icon);
        ImageLoadingListener listener = new DefaultImageListener();
        ImageLoader.getInstance().displayImage(uri, imageView, builder.build(), listener);
    }

    public static String toFileUriIfLocal(String uri) {
        if (uri == null || startsWithIgnoreCase(uri, "http") || startsWithIgnoreCase(uri, "https")) {
            return uri;
        } else {
            return Uri.fromFile(new File(uri)).toString();
        }
    }

    private static boolean startsWithIgnoreCase(String text, String prefix) {
        // Lowercasing with Locale.US keeps the prefix check independent of the device language.
        return text.toLowerCase(Locale.US).startsWith(prefix);
    }

    /**
     * Returns true only when the disk cache reports a successful save; a missing file or an I/O
     * error is logged and gives false, and the input stream is closed in the finally block either
     * way.
     */
    public static boolean saveFileToCache(String url, String path) {
        boolean succ = false;
        try {
            FileInputStream fi = new FileInputStream(new File(path));
            try {
                succ = ImageLoader.getInstance().getDiskCache().save(url, fi, null);
            } finally {
                fi.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return succ;
    }
}
