package app.velritia.cn.service;

import app.velritia.cn.system.receiver.NotificationsReceiver;

public class NotificationsBroadcast extends NotificationsReceiver
{
}
