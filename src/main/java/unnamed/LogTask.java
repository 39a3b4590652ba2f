/*
 * Packs one log call, with its level, message and arguments, into a Runnable so it can run later
 * on another thread. When run, it calls the Logger method that matches the level.
 */
package unnamed;

import android.util.Log;

/**
 * 按日志等级输出一条日志的任务
 */
final class LogTask implements Runnable {
    /**
     * 变量作用 : 日志输出等级
     */
    final int level;
    /**
     * 变量作用 : 日志内容
     */
    final String message;
    /**
     * 变量作用 : 可变长度的参数
     */
    final Object[] args;

    LogTask(int level, String message, Object[] args) {
        this.level = level;
        this.message = message;
        this.args = args;
    }

    // 按日志等级调用 Logger 对应的方法输出日志
    @Override
    public void run() {
        // Levels are the android.util.Log constants; ASSERT or any other value matches no case, so
        // the task logs nothing.
        switch (level) {
            case Log.VERBOSE:
                Logger.verbose(message, args);
                break;
            case Log.DEBUG:
                Logger.debug(message, args);
                break;
            case Log.INFO:
                Logger.info(message, args);
                break;
            case Log.WARN:
                Logger.warn(message, args);
                break;
            case Log.ERROR:
                Logger.error(message, args);
                break;
            default:
                break;
        }
    }

}
