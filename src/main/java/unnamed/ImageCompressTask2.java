/*
 * Compresses one picked image off the main thread into the image cache directory, capped at
 * BitmapUtils.maxDisplaySize, and posts the result to ImageCompressCallback on the main thread.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

class ImageCompressTask2 implements Runnable {
    final PostEditorFragment owner;
    final Uri uri;

    ImageCompressTask2(PostEditorFragment owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void run() {
        Logger.log("start image compress in task: " + this.uri.getPath(), new Object[0]);
        String data = BitmapUtils.saveImageFromUri(this.owner.getBaseActivity(), this.uri, BitmapUtils.getImageCacheDir(this.owner.getBaseActivity()), BitmapUtils.maxDisplaySize);
        // A null path means nothing was saved, so no callback runs and the image never enters
        // compressedImages or the total size.
        if (data != null) {
        	final Uri resultUri = Uri.fromFile(new File(data));
            TaskExecutor.runOnMainThread(new ImageCompressCallback(this, resultUri));
        }
    }
}
