package unnamed;

import android.view.View;
import android.widget.ImageView;

import app.velritia.cn.activity.AssistantActivity;

import java.io.File;

public class ImageLoadTask implements Runnable {
    final AssistantActivity activity;
    final View loadingView;
    final File file;
    final String imageKey;
    final ImageView imageView;
    final String url;

    /**
     * url is the download url and imageKey the key passed to decoding. loadingView is an optional
     * loading indicator and may be null.
     */
    public ImageLoadTask(AssistantActivity activity, String url, File file, String imageKey, ImageView imageView, View loadingView) {
        this.activity = activity;
        this.url = url;
        this.file = file;
        this.imageKey = imageKey;
        this.imageView = imageView;
        this.loadingView = loadingView;
    }

    @Override
    public void run() {
        HttpHelper.downloadToFile(this.url, this.file, new ImageLoadCallback2(this));
    }
}
