/*
 * Copies an image file into the public Pictures directory, shows a toast with the saved path and
 * broadcasts a media scan so the gallery lists it. Any exception is logged and reported with a
 * failure toast. Both streams are closed in finally whatever happens.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

final class ImageSaver implements Runnable {
    final String imagePath;
    final BrivoViaClientApplication app;

    ImageSaver(String imagePath, BrivoViaClientApplication app) {
        this.imagePath = imagePath;
        this.app = app;
    }

    @Override
    public void run() {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File sourceFile = new File(imagePath);
            in = new FileInputStream(sourceFile);
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The result is not checked; if the directory still does not exist, the
            // FileOutputStream below throws and the catch shows the failure toast.
            pictures.mkdirs();
            // The last path segment gets ".jpg" appended: "/cache/abc" becomes "abc.jpg", and
            // "/x/photo.jpg" becomes "photo.jpg.jpg". A path with no '/' uses the whole string,
            // since lastIndexOf returns -1.
            String name = imagePath.substring(imagePath.lastIndexOf('/') + 1) + ".jpg";
            File file = new File(pictures, name);
            out = new FileOutputStream(file);
            FileUtils2.copyStream(in, out);

            // saved to ...
            app.showToast("已保存到 " + file.getAbsolutePath());

            // Tell the gallery
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            app.sendBroadcast(scanIntent);

        } catch (Exception ex) {
            Logger.logError("save file error: %s", ex.getMessage());
            app.showToast("保存图片失败");
        } finally {
            JsonUtils2.closeQuietly(out);
            JsonUtils2.closeQuietly(in);
        }
    }
}
