/*
 * Routes notify commands to handlers kept in a concurrent map keyed by command string. dispatch()
 * drops a null command, a null cmd and any command with no registered handler. A postponed command
 * with a positive execution delay goes to AlarmScheduler; all others run their handler right away
 * on the caller's thread, and the handler's boolean result is discarded. Registering a cmd again
 * replaces its earlier handler.
 */
package unnamed;

import app.velritia.cn.model.pojo.NotifyCommand;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 通知中心
 */
public class NotifyCenter {
    private static NotifyCenter instance;

    public static String CODE_SY01 = "SY01";
    public static String CODE_SY02 = "SY02";
    public static String CODE_SY04 = "SY04";
    public static String CODE_SY05 = "SY05";
    public static String CODE_OP01 = "OP01";
    public static String CODE_OP02 = "OP02";
    public static String CODE_OP03 = "OP03";
    public static String CODE_PD01 = "PD01";
    public static String CODE_PD02 = "PD02";
    public static String CODE_PD03 = "PD03";
    ConcurrentHashMap<String, NotifyHandler> handlers;

    private NotifyCenter() {
        handlers = new ConcurrentHashMap<String, NotifyHandler>();
    }

    public static NotifyCenter getInstance() {
        if (instance == null) {
            instance = new NotifyCenter();
        }
        return instance;
    }

    /**
     * 消息分发
     * 
     * @param command
     * @param postpone
     */
    public void dispatch(NotifyCommand command, boolean postpone) {
        if (command == null || command.getCmd() == null) {
            return;
        }
        // The null check above matters because ConcurrentHashMap.get throws on a null key.
        NotifyHandler handler = handlers.get(command.getCmd());
        if (handler == null) {
            return;
        }
        // Commands without a handler were already dropped above, so none reach the scheduler. For
        // example, postpone true with delay 0 runs at once, and postpone false with delay 5000
        // also runs at once.
        if (postpone && command.getExecDelay() > 0) {
            // 延迟下发
            AlarmScheduler.getInstance().scheduleCommand(command);
        } else {
            // 立即执行
            handler.handle(command);
        }
    }

    /**
     * 注册通知相应事件
     * 
     * @param cmd
     * @param handler
     */
    public void register(String cmd, NotifyHandler handler) {
        // ConcurrentHashMap rejects a null cmd or handler with NullPointerException.
        handlers.put(cmd, handler);
    }

    /**
     * 移除通知相应事件
     * 
     * @param cmd
     */
    public void unregister(String cmd) {
        handlers.remove(cmd);
    }

}
