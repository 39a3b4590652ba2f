package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * Compresses one picked image into the cache directory, then records the copy and the new upload
 * size on the main thread.
 */
class ImageCompressTask implements Runnable {
    final ForumPostFragment owner;
    final Uri uri;

    ImageCompressTask(ForumPostFragment owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void run() {
        String path = BitmapUtils.saveImageFromUri(this.owner.getBaseActivity(), this.uri, BitmapUtils.getImageCacheDir(this.owner.getBaseActivity()), BitmapUtils.maxDisplaySize);
        // A null path means saving failed: the image is uploaded from its original file.
        if (path != null) {
            final Uri compressed = Uri.fromFile(new File(path));
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    owner.compressedFiles.put(uri, compressed);
                    owner.totalBytes += new File(compressed.getPath()).length();
                    owner.updateUploadSize(owner.totalBytes);
                }
            });
        }
    }
}
