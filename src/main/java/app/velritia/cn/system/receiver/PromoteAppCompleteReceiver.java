package app.velritia.cn.system.receiver;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

public class PromoteAppCompleteReceiver extends BroadcastReceiver
{
  private DownloadManager downloadManager;

  @Override
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public void onReceive(final Context context, Intent intent)
  {
    String action = intent.getAction();
    if (TextUtils.isEmpty(action) == false)
    {
      if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
      {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        SharedPreferences prefs = app.getPreferences();
        long lastDownloadId = prefs.getLong("prefs_key_last_promote_app_id", -1);

        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        if (lastDownloadId == downloadId)
        {
          Query query = new Query();
          query.setFilterById(downloadId);
          downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

          Cursor cursor = downloadManager.query(query);
          if (cursor != null)
          {
            int columnCount = cursor.getColumnCount();
            String columnName;

            String value;
            Uri uri;
            while (cursor.moveToNext())
            {
              for (int i = 0; i < columnCount; i++)
              {
                columnName = cursor.getColumnName(i);
                value = cursor.getString(i);
                if (columnName.equals("local_uri"))
                {
                  if (TextUtils.isEmpty(value) == false)
                  {
                    uri = Uri.parse(value);

                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    installIntent
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                      context.startActivity(installIntent);
                    }
                    catch (RuntimeException e)
                    {
                      // no installer can handle this download; keep reading and close the cursor
                    }
                  }
                }
              }
            }
            cursor.close();
          }
        }
      }
    }
  }
}
