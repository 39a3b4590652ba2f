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
     * str is the download url and str2 the key passed to decoding. view is an optional loading
     * indicator and may be null.
     */
    public ImageLoadTask(AssistantActivity activity, String str, File file, String str2, ImageView imageView, View view) {
        this.activity = activity;
        this.url = str;
        this.file = file;
        this.imageKey = str2;
        this.imageView = imageView;
        this.loadingView = view;
    }

    @Override
    public void run() {
        HttpHelper.downloadToFile(this.url, this.file, new ImageLoadCallback2(this));
    }
}
