/*
 * Static helpers for the crop flow: reading and copying Exif orientation, resolving file or
 * content Uris to local Files, creating file Uris under the web images directory, and running a
 * task on a background thread behind a progress dialog. runWithProgress ties a ProgressTask to the
 * activity's lifecycle. The dialog hides on stop and reappears on start. It is dismissed by the
 * handler once the task ends, or directly when the activity is destroyed.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class ImageCropUtils {
   
   /**
    * This catches any Throwable, errors included, so cleanup code calling it never throws.
    */
   public static void closeQuietly(Closeable closeable) {
      try {
         if (closeable != null) {
            closeable.close();
         }
      } catch (Throwable t) {
         // do nothing
      }
   }

   /**
    * 获取图片Exif信息中的旋转角度
    * 
    * @param imageFile
    * @return
    */
   public static int getExifRotation(File imageFile) {
      // The result is one of 0, 90, 180 or 270 degrees. A null file, an IOException, or any other
      // orientation value (flipped or undefined) yields 0.
      if (imageFile == null) return 0;
      try {
         // Compensate for Exif rotation.
         ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
         // We only recognize a subset of orientation tag values.
         switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
               ExifInterface.ORIENTATION_UNDEFINED)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
               return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
               return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
               return 270;
            default:
               return 0;
         }
      } catch (IOException e) {
         Logger.d("ImageCrop#Error getting Exif data#" + e);
         return 0;
      }
   }

   /**
    * 将源图片Exif中的方向信息复制到目标图片
    */
   public static boolean copyExifOrientation(File sourceFile, File destFile) {
      // Only the orientation tag is copied. A null argument or any IOException returns false.
      if (sourceFile == null || destFile == null) return false;
      try {
         ExifInterface exif = new ExifInterface(sourceFile.getAbsolutePath());
         ExifInterface exifDest =
               new ExifInterface(destFile.getAbsolutePath());
         exifDest.setAttribute(ExifInterface.TAG_ORIENTATION,
               exif.getAttribute(ExifInterface.TAG_ORIENTATION));
         // saveAttributes writes the tag into the destination file; without it the change stays in
         // memory.
         exifDest.saveAttributes();
         return true;
      } catch (IOException e) {
         Logger.d("ImageCrop#Error copying Exif data#" + e);
      }
      return false;
   }

   /*
    * 根据Uri找到文件所在本地路径
    */
   public static File getFileFromUri(ContentResolver cr, final Uri uri) {
      File file = null;
      if (uri == null)
         return null;
      // file Uris map straight to their path without querying the resolver.
      if ("file".equals(uri.getScheme())) {
         file = new File(uri.getPath());
      } else if ("content".equals(uri.getScheme())) {
         Cursor cursor = null;
         try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            cursor = cr.query(uri, filePathColumn, null, null, null);
            // Several cases return null: a null or empty cursor, a missing column, or an empty
            // path.
            if (cursor == null || !cursor.moveToFirst())
               return null;
            int columnIndex;
            // Uris from the gallery3d provider read DISPLAY_NAME instead of DATA; all other
            // content Uris read DATA.
            if (uri.toString().startsWith("content://com.google.android.gallery3d"))
               columnIndex = cursor.getColumnIndex(filePathColumn[1]);
            else columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex == -1)
               return null;
            String picturePath = cursor.getString(columnIndex); // 图片的本地路径
            if (TextUtils.isEmpty(picturePath))
               return null;
            file = new File(picturePath);
         } catch (SecurityException ex) {
            // 无权限读取该Uri时返回null
            return null;
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      }
      // Uris with any other scheme, such as http, leave file null.
      return file;
   }
   
   public static void runWithProgress(LifecycleActivity activity, String title,
         String message, Runnable task, Handler cleanupHandler) {
      // The dialog is indeterminate and not cancelable, so the user waits until cleanup dismisses
      // it.
      ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
      // The task runs on a new plain thread, while cleanup is posted to cleanupHandler and runs on
      // that handler's thread.
      new Thread(new ProgressTask(activity, task, dialog, cleanupHandler)).start();
   }

   /**
    * Worker body and lifecycle listener in one object, so the dialog follows the activity's start,
    * stop and destroy while the task runs.
    */
   static class ProgressTask extends LifecycleActivity.LifecycleAdapter implements Runnable {

      final LifecycleActivity host;
      final ProgressDialog dialog;
      private final Runnable task;
      /**
       * A single instance is used so onDestroy2 can remove exactly the post that run() queued.
       */
      private final Runnable cleanupRunnable = new DismissDialogRunnable(this);
      private final Handler handler;

      public ProgressTask(LifecycleActivity activity, Runnable task, ProgressDialog dialog, Handler handler) {
         this.host = activity;
         this.dialog = dialog;
         this.task = task;
         // The task registers here, before its thread starts, so a stop or destroy during the task
         // is seen.
         host.addLifecycleListener(this);
         this.handler = handler;
      }

      @Override
      public void run() {
         try {
            task.run();
         } finally {
            // The finally block posts cleanup even when the task throws, so the dialog is still
            // dismissed and the listener removed.
            handler.post(this.cleanupRunnable);
         }
      }

      @Override
      public void onDestroy2(LifecycleActivity activity) {
         // On destroy, cleanup runs at once, and any copy already queued on the handler is dropped
         // so it does not run again.
         cleanupRunnable.run();
         handler.removeCallbacks(cleanupRunnable);
      }
      
      @Override
      public void onStop2(LifecycleActivity activity) {
         // hide keeps the dialog alive, so onStart2 can show it again.
         dialog.hide();
      }

      @Override
      public void onStart2(LifecycleActivity activity) {
         dialog.show();
      }
   }

   /**
    * 获取拍照图片的Uri
    * @param context
    * @return
    */
   public static Uri getCameraUri(Context context) {
      if (context == null) return null;
      // A fixed file name means every call reuses the same camera.jpg path.
      return createFileUri(JsonUtils.getWebImagesDir(context).getAbsolutePath()
            + File.separator + "camera.jpg");
   }
   
   /**
    * 获取裁剪后图片的Uri
    * @param context
    * @return
    */
   public static Uri getCroppedUri(Context context) {
      if (context == null) return null;
      // A fixed name means each crop result reuses cropped.jpg.
      return createFileUri(JsonUtils.getWebImagesDir(context).getAbsolutePath()
            + File.separator + "cropped.jpg");
   }

   /**
    * 获取图片缓存路径下图片的Uri
    * @param context
    * @return
    */
   public static Uri getNamedUri(Context context, String name) {
      if (context == null) return null;
      // The name gets ".jpg" appended; for example "avatar" becomes avatar.jpg in the web images
      // directory.
      return createFileUri(JsonUtils.getWebImagesDir(context).getAbsolutePath()
            + File.separator + name + ".jpg");
   }

   /**
    * 根据路径创建文件，并且将其转换为Uri
    * @param path
    * @return
    */
   public static Uri createFileUri(String path) {
      if (path == null) return null;
      File file = new File(path);
      try {
         // Missing parent directories and an empty file are created before the Uri is built; an
         // existing file is left as is.
         if (!file.exists()) {
            // A path with no parent makes getParentFile return null; the resulting exception is
            // caught below and the method returns null.
            file.getParentFile().mkdirs();
            file.createNewFile();
         }
         return Uri.fromFile(file);
      } catch (IOException e) {
         Logger.d("Crop#Could not create file.");
      } catch (Exception e) {
         Logger.d("Crop#getFileUri error.");
      }
      // Any failure is logged and yields null.
      return null;
   }
}
