package app.velritia.cn.biz.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.UploadResult;

import unnamed.ApiRequestFactory;
import unnamed.CropUploadCallback;
import unnamed.ImageCropUtils;
import unnamed.Logger;
import unnamed.UploadRequester;

/**
 * Lets the user pick a picture, crops its centre to the shape the caller needs ("type": 1 avatar
 * or group logo, 2 guild logo, 3 guild background, 4 guild home picture) and saves it at
 * ImageCropUtils.getCroppedUri. A caller that waits for a result gets RESULT_OK and reads the file;
 * otherwise the picture is uploaded here and the upload callback tells the pages.
 */
public class CropDialogActivity extends FragmentActivity implements RequestManager.RequestListener {
    private static final int PICK_IMAGE = 1;

    private int type;
    private int uploadCount;
    private Uri uploadTarget;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        int width = type == 3 || type == 4 ? 640 : 200;
        int height = type == 3 ? 320 : type == 4 ? 120 : 200;
        byte[] jpeg = crop(data.getData(), width, height);
        uploadTarget = ImageCropUtils.getCroppedUri(this);
        if (jpeg == null || uploadTarget == null || !save(jpeg, uploadTarget)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            uploadAvatar(this, uploadTarget, width, height, jpeg);
        }
    }

    /** Centre crop to the width:height ratio, scaled to width x height, as JPEG. */
    private byte[] crop(Uri uri, int width, int height) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                return null;
            }
            int w = source.getWidth();
            int h = source.getHeight();
            int cropW = Math.min(w, h * width / height);
            int cropH = cropW * height / width;
            Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            ImageCropUtils.closeQuietly(in);
        }
    }

    private static boolean save(byte[] jpeg, Uri target) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target.getPath());
            out.write(jpeg);
            return true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            ImageCropUtils.closeQuietly(out);
        }
    }

    public static int getUploadCount(CropDialogActivity activity) {
        return activity.uploadCount;
    }

    public static void setUploadCount(CropDialogActivity activity, int count) {
        activity.uploadCount = count;
    }

    public static void incrementUploadCount(CropDialogActivity activity) {
        activity.uploadCount++;
    }

    public static Uri getUploadTarget(CropDialogActivity activity) {
        return activity.uploadTarget;
    }

    public static Handler getHandler(CropDialogActivity activity) {
        return activity.handler;
    }

    /**
     * Uploads the saved picture; the callback reports the new address for this type. An avatar's
     * address is then set on the account (request 10015, answered to this page).
     */
    public static void uploadAvatar(final CropDialogActivity activity, Uri target, int width, int height, byte[] imageData) {
        new UploadRequester(new CropUploadCallback(activity, activity.type) {
            @Override
            public void onSuccess(UploadResult result) {
                if (activity.type == 1) {
                    BrivoViaClientApplication.getAppInstance().getRequestManager()
                            .execute(ApiRequestFactory.createCombineSerialRequest10015(result.url), activity);
                }
                super.onSuccess(result);
            }
        }).uploadFile(target, width);
    }

    public static void onUploadFinished(CropDialogActivity activity) {
        activity.finish();
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        finish();
    }

    /** An upload that could not be made (or retried) closes the page. */
    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        finish();
    }
}
