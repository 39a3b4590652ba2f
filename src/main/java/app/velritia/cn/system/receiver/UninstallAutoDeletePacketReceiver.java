package app.velritia.cn.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.velritia.cn.app.BrivoViaClientApplication;

import unnamed.TaskExecutor;
import unnamed.UninstallDataCleaner;

/**
 * 卸载自动删除安装包广播
 */
public class UninstallAutoDeletePacketReceiver extends BroadcastReceiver
{

  /** 卸载应用 */
  public static final String UNINSTALL_APP_ACTION = "android.intent.action.PACKAGE_REMOVED";
  public BrivoViaClientApplication mAPP;

  @Override
  public void onReceive(Context context, Intent intent)
  {

    if (intent.getAction().equals(UNINSTALL_APP_ACTION))
    {
      if (intent.getDataString() != null)
      {
        mAPP = BrivoViaClientApplication.getAppInstance();

        String appPackageName = intent.getDataString();
        final String packname = appPackageName.substring(appPackageName.indexOf(":") + 1);

        TaskExecutor.execute(new UninstallDataCleaner(this, packname));
      }
    }
  }
}
