package unnamed;

import android.net.Uri;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends each picked image (its compressed copy when there is one) as a forum upload; the
 * fragment collects the attachment ids from the replies and posts once all have come back.
 */
class ImageUploadTask implements Runnable {
    final ForumPostFragment owner;
    final List<Uri> uris;

    ImageUploadTask(ForumPostFragment owner, List<Uri> uris) {
        this.owner = owner;
        this.uris = uris;
    }

    @Override
    public void run() {
        List<Uri> sent = new ArrayList<Uri>();
        for (Uri uri : this.uris) {
            Uri compressed = this.owner.compressedFiles.get(uri);
            sent.add(compressed != null ? compressed : uri);
        }
        this.owner.pendingUris = sent;
        this.owner.pendingUploads = sent.size();
        for (Uri uri : sent) {
            File file = new File(uri.getPath());
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                    ApiRequestFactory.createUploadImageRequest(this.owner.gameId, file.getName(), "", "jpg", (int) file.length(), uri),
                    this.owner);
        }
    }
}
