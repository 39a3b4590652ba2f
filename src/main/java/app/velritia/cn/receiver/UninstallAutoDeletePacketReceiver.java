package app.velritia.cn.receiver;

public class UninstallAutoDeletePacketReceiver extends app.velritia.cn.system.receiver.UninstallAutoDeletePacketReceiver
{
}
