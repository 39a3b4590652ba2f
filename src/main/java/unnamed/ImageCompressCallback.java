/*
 * Runs on the main thread after ImageCompressTask2 finishes: it maps the original uri to the
 * compressed file's uri in compressedImages, adds that file's size in bytes to totalImageSize and
 * reports the new total.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

class ImageCompressCallback implements Runnable {
    final ImageCompressTask2 task;
    final Uri uri;

    ImageCompressCallback(ImageCompressTask2 task, Uri uri) {
        this.task = task;
        this.uri = uri;
    }

    @Override
    public void run() {
        Logger.log("end image compress: " + this.uri.getPath(), new Object[0]);
        this.task.owner.compressedImages.put(this.task.uri, this.uri);
        this.task.owner.totalImageSize += new File(this.uri.getPath()).length();
        this.task.owner.updateTotalSize(this.task.owner.totalImageSize);
    }
}
