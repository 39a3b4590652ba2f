/*
 * Receives the result for one image of ImageUploadTask2's batch. Success writes the returned url
 * into this listener's slot of the shared array, while failure sets the editor's dirty flag. Both
 * paths count the latch down once, so the waiting task resumes after every image has reported.
 */
package unnamed;

import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

import java.util.concurrent.CountDownLatch;

class ImageUploadListener implements UploadRequester.UploadListener {
    final ImageUploadTask2 owner;
    final String[] urls;
    final int index;
    final CountDownLatch latch;

    ImageUploadListener(ImageUploadTask2 owner, String[] urls, int index, CountDownLatch latch) {
        this.owner = owner;
        this.urls = urls;
        this.index = index;
        this.latch = latch;
    }

    @Override
    public void onSuccess(UploadResult result) {
        this.urls[this.index] = result.url;
        this.latch.countDown();
    }

    @Override
    public void onFailure(RequestResult result) {
        this.owner.owner.dirty = true;
        this.latch.countDown();
    }
}
