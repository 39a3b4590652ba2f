/*
 * Launches the system camera from a fragment so it writes the photo to a file in the app's image
 * directory, then turns the activity result back into a file Uri. launchCamera stores the target
 * Uri in imageUri, and onActivityResult reads that field for request code 162, so both calls must
 * go to the same instance and in that order. Request code 161 is handled too: the Uri carried in
 * the result Intent is turned into a file Uri when a path can be resolved. A null return means no
 * usable image.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class CameraCapture {

    private Context context;
    private Fragment fragment;
    private Uri imageUri;
    public CameraCapture(Fragment fragment) {
        // Keeps only the application context, so the Toasts and storage lookups do not hold the
        // activity; getActivity must not be null when constructing.
        this.context = fragment.getActivity().getApplicationContext();
        this.fragment = fragment;
    }
    /**
     * 启动拍照
     */
    public void launchCamera() {
        if (!StorageUtil.isExternalStorageMounted()) {
            Toast.makeText(context, "SD卡未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        // 启动拍照并返回拍好的照片
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定存储路径，这样就可以保存原图了
        // 否则需要使用intent.getData去获取到眼图
        imageUri = createImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Checks that some activity can handle the capture intent before starting it, because
        // startActivityForResult throws when none can.
        if (IntentUtil.isIntentResolvable(context, intent)) {
            fragment.startActivityForResult(intent, 162);
        } else {
            Toast.makeText(context, "该手机功不支持此功能", Toast.LENGTH_SHORT).show();
        }
    }

    public Uri createImageUri() {
        String tempPath = StorageUtil.getSubDir(context, "image").getAbsolutePath();
        return Uri.fromFile(new File(tempPath + File.separator + "tmp_"
                + System.currentTimeMillis() + ".jpg"));
    }

    public Uri onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        switch (requestCode) {
            case 161:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    uri = data.getData();
                    if (uri != null) {
                        // When no file path resolves, the content Uri from the result is returned
                        // unchanged.
                        String path = IntentUtil.getFilePathFromUri(context, uri);
                        if (!TextUtils.isEmpty(path)) {
                            uri = Uri.fromFile(new File(path));
                        }
                    }
                }
                break;
            case 162:
                // 在指定位置读取拍照返回的原图
                if (fileExists(imageUri)) {
                    uri = imageUri;
                }
                break;
            default:
                break;
        }
        return uri;
    }

    private boolean fileExists(Uri uri) {
        if (uri == null || uri.getScheme().equals("file") == false) {
            return false;
        } else {
            String path = uri.getPath().replace("file://", "");
            return new File(path).exists();
        }
    }
}
