package app.velritia.cn.biz.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ImageCropUtils;
import unnamed.Logger;
import unnamed.RecyclePhotoRunnable;
import unnamed.SetPhotoBitmapRunnable;

/**
 * Crops the picture in the intent's data (CropIntentBuilder: "aspect_x"/"aspect_y" ratio, "output"
 * Uri) to its centre at that ratio, writes it to output as JPEG and returns RESULT_OK; back or
 * cancel returns RESULT_CANCELED.
 */
public class CropPhotoActivity extends Activity implements View.OnClickListener {
    private final Handler handler = new Handler();
    private ImageView imageView;
    private Button okButton;
    private Bitmap photo;
    private float aspectX;
    private float aspectY;
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aspectX = getIntent().getFloatExtra("aspect_x", 0);
        aspectY = getIntent().getFloatExtra("aspect_y", 0);
        output = getIntent().getParcelableExtra("output");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setEnabled(false);
        okButton.setOnClickListener(this);
        bar.addView(cancel);
        bar.addView(okButton);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        final Uri source = getIntent().getData();
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(source);
                if (bitmap != null) {
                    handler.post(new SetPhotoBitmapRunnable(CropPhotoActivity.this, bitmap));
                }
            }
        }).start();
    }

    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            ImageCropUtils.closeQuietly(in);
        }
    }

    /** Shows the decoded picture; a picture arriving after the page closed is recycled. */
    public static void setPhotoBitmap(CropPhotoActivity activity, Bitmap bitmap) {
        if (activity.isFinishing()) {
            activity.handler.post(new RecyclePhotoRunnable(activity, bitmap));
            return;
        }
        activity.photo = bitmap;
        activity.imageView.setImageBitmap(bitmap);
        activity.okButton.setEnabled(true);
    }

    /** Centre crop at aspect_x:aspect_y (the whole picture when no ratio was given). */
    static Bitmap cropCenter(Bitmap source, float aspectX, float aspectY) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        int cropW = Math.min(w, Math.round(h * aspectX / aspectY));
        int cropH = Math.min(h, Math.round(cropW * aspectY / aspectX));
        return Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    @Override
    public void onClick(View v) {
        if (photo == null || output == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(output);
            cropCenter(photo, aspectX, aspectY).compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new android.content.Intent().putExtra("output", output));
        } catch (Exception e) {
            Logger.error(e);
            setResult(RESULT_CANCELED);
        } finally {
            ImageCropUtils.closeQuietly(out);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photo != null) {
            imageView.setImageBitmap(null);
            handler.post(new RecyclePhotoRunnable(this, photo));
            photo = null;
        }
    }
}
