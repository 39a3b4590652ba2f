/*
 * Uploads a post's images on a worker thread and then sends the post with their urls. Uris
 * starting with "http" are copied into the url array unchanged; others are saved into the image
 * cache and uploaded, each with its own ImageUploadListener and index. A latch sized to the list
 * waits for every image, after which the editor's dirty flag either cancels the send with a toast
 * or the urls are joined as a JSON array string for sendPost.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;
import java.lang.reflect.Array;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

class ImageUploadTask2 implements Runnable {
    final PostEditorFragment owner;
    final List uris;

    ImageUploadTask2(PostEditorFragment owner, List uris) {
        this.owner = owner;
        this.uris = uris;
    }

    public void run() {
        // One count per uri: remote uris count down in this loop, local ones in their listener.
        CountDownLatch latch = new CountDownLatch(this.uris.size());
        String[] urls = new String[this.uris.size()];
        for (int i = 0; i < this.uris.size(); i++) {
            Uri uri = (Uri) this.uris.get(i);
            if (uri.toString().startsWith("http")) {
                urls[i] = uri.toString();
                latch.countDown();
            } else if (uri != null) {
                File dir = BitmapUtils.getImageCacheDir(BrivoViaClientApplication.getAppInstance());
                String imgLocalPath = BitmapUtils.saveImageFromUri(BrivoViaClientApplication.getAppInstance(), uri, dir, BitmapUtils.maxDisplaySize);
                // If saving returns an empty path, the original uri is uploaded instead.
                Uri localdUri = TextUtils.isEmpty(imgLocalPath) ? uri : Uri.parse("file://" + imgLocalPath);
                
                UploadRequester uploadRequester = new UploadRequester(new ImageUploadListener(this, urls, i, latch));
                uploadRequester.uploadFile(localdUri, 6, 200, 200, "120", "jpg");
            }
        }
        try {
            // waits until every image has been uploaded or has failed
            latch.await();
            // The flag is cleared before returning so the next attempt starts without a failure
            // marked.
            if (this.owner.dirty) {
                this.owner.dirty = false;
                this.owner.hideLoading3();
                this.owner.app.showToastRes(R.string.forum_image_upload_task2_toast);
                return;
            }
            JSONArray uriArray = new JSONArray();
            // Urls keep the order of the input list, e.g. two uris give a two-element array in the
            // same order.
            int length = Array.getLength(urls);
            int index = 0;
            while (index < length) {
            	uriArray.put(Array.get(urls, index).toString());
            	index++;
            }
            this.owner.sendPost(uriArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
