package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import in.srain.cube.views.ptr.DropsWaterHeader;

/**
 * Turns the loading image of a DropsWaterHeader step by step while it is loading.
 */
public class DropsWaterHeaderHandler extends Handler {
    private final DropsWaterHeader header;

    public DropsWaterHeaderHandler(DropsWaterHeader header) {
        this.header = header;
    }

    @Override
    public void handleMessage(Message msg) {
        if (DropsWaterHeader.getLoadState(header) == DropsWaterHeader.LoadState.loading) {
            Bitmap bitmap = DropsWaterHeader.getLoadingBitmap(header);
            DropsWaterHeader.getLoadingMatrix(header).postRotate(30, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            header.invalidate();
            sendEmptyMessageDelayed(0, 80);
        }
    }
}
