package app.velritia.cn.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.module.ipc.BackProcMessenger;
import app.velritia.cn.system.service.DownloadService;
import app.velritia.cn.system.service.NotificationsPushService;

import unnamed.Message3;
import unnamed.Message3.MessageType;

public class BackProcessReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    startBackgroundServices(context);

    String action = intent.getAction();

    if ("app.velritia.cn.demo.finish.download".equals(action))
    {
      BackProcMessenger.sendString(MessageType.DEMO_FINISH_BEGIN_DOWNLOAD.ordinal(), null);
    }
    else if ("cn.brivovia.gamemanger.open_debugging".equals(action))
    {
      BrivoViaClientApplication.getAppInstance().getEventBus().post(MessageType.ENABLE_DEBUGGING, intent);
      BackProcMessenger.sendParcelable(MessageType.ENABLE_DEBUGGING.ordinal(), intent);
    }
  }

  /**
   * 启动后台服务
   * 
   * @param context
   */
  public static void startBackgroundServices(Context context)
  {
    context.startService(new Intent(context.getApplicationContext(), DownloadService.class));
    context.startService(new Intent(context.getApplicationContext(), NotificationsPushService.class));
  }
}
