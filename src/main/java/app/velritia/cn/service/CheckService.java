package app.velritia.cn.service;

public class CheckService extends app.velritia.cn.system.service.CheckService
{
}
