/*
 * Main-thread step that decodes the downloaded file into a drawable with
 * AssistantActivity.decodeImage, sets it as the image view's background, shows the view and hides
 * the loading view when there is one.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.velritia.cn.activity.AssistantActivity;

class ImageSetTask implements Runnable {
    final ImageLoadCallback2 callback;

    ImageSetTask(ImageLoadCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        BitmapDrawable drawable = AssistantActivity.decodeImage(this.callback.task.activity, this.callback.task.file.getAbsolutePath(), this.callback.task.imageKey);
        this.callback.task.imageView.setBackgroundDrawable(drawable);
        this.callback.task.imageView.setVisibility(View.VISIBLE);
        if (this.callback.task.loadingView != null) {
            this.callback.task.loadingView.setVisibility(View.GONE);
        }
    }
}
