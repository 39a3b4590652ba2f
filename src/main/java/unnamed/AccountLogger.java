package unnamed;

import android.util.Log;

/**
 * 账号模块日志输出类
 */
public class AccountLogger {
    /**
     * 执行什么操作 : 显示资讯日志信息
     */
    public static void info(String className, String methodName, String message) {
        // Format is "Class#method'message", and dispatch adds "Account#". For example,
        // error("UcidHistoryDao", "migratePassword", "x") logs
        // "Account#UcidHistoryDao#migratePassword'x".
        message = className + "#" + methodName + "'" + message;
        dispatch(Log.INFO, message);
    }

    /**
     * 执行什么操作 : 显示调试日志信息
     */
    public static void debug(String className, String methodName, String message) {
        message = className + "#" + methodName + "'" + message;
        dispatch(Log.DEBUG, message);
    }

    /**
     * 执行什么操作 : 显示调试日志信息
     */
    public static void debugMessage(String message) {
        dispatch(Log.DEBUG, message);
    }

    /**
     * 执行什么操作 : 显示警告日志信息, 异常参数不输出
     */
    public static void warnWithException(String className, String methodName, String message, Exception e) {
        // The exception argument is accepted but never logged.
        message = className + "#" + methodName + "'" + message;
        dispatch(Log.WARN, message);
    }

    /**
     * 执行什么操作 : 显示警告日志信息
     */
    public static void warn(String className, String methodName, String message) {
        message = className + "#" + methodName + "'" + message;
        dispatch(Log.WARN, message);
    }

    /**
     * 执行什么操作 : 显示错误日志信息
     */
    public static void error(String className, String methodName, String message) {
        message = className + "#" + methodName + "'" + message;
        dispatch(Log.ERROR, message);
    }

    /**
     * 执行什么操作 : 显示错误日志信息
     */
    public static void errorMessage(String message) {
        dispatch(Log.ERROR, message);
    }

    /**
     * 执行什么操作 : 添加前缀后交给后台执行器输出日志
     */
    private static void dispatch(int level, String message, Object... args) {
        // Output runs on TaskExecutor's background thread, not on the caller's thread. These callers always pass
        // an empty args array.
        message = "Account#" + message;
        TaskExecutor.executeBackground(new LogTask(level, message, args));
    }
}
