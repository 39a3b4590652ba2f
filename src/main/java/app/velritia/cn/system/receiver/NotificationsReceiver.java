package app.velritia.cn.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.velritia.cn.system.service.NotificationsPushService;

import unnamed.Logger;

/**
 * 转发消息Receiver
 * 
 */
public class NotificationsReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Intent serviceIntent = new Intent(context, NotificationsPushService.class);
    serviceIntent.setAction(intent.getAction());
    serviceIntent.setDataAndType(intent.getData(), intent.getType());

    Bundle extras = intent.getExtras();
    if (extras != null)
    {
      serviceIntent.putExtras(extras);
    }

    Logger.debug("%s NotificationsReceiver: %s", "Notify#", intent.getAction());
    try
    {
      context.startService(serviceIntent);
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
  }

}
