/*
 * Sends formatted log lines to logcat and to a console sink. Each level method asks LogConfig
 * whether each sink is on for its own level value and formats the message only when at least one
 * is. It then tags each line with the calling class, method and line number read from the current
 * stack. The console sink has an empty body, so only the logcat path produces output.
 */
package com.rallano.octopus.api.log;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;

/**
 * 日志工具。<br/>
 * TAG 的返回形如：octopus#类名.方法名#行号 <br/>
 * 日志内容返回 <b>已经格式化</b> 好的内容。<br/>
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class Logger {

    /**
     * 打印调试日志
     * 
     * @param format format字符串：如：主线程中的调用过程正常 : num : %d ; name : %s .
     * @param args 需要打印的信息
     */
    public static void debug(String format, Object... args) {
        // Each level method passes its own fixed value to LogConfig: debug 2, warn 8, error 16.
        // printError reuses 16.
        boolean logCat = LogConfig.isLogcatEnabled(2);
        boolean console = LogConfig.isConsoleEnabled(2);
        if (logCat || console) {
            // Formatting is skipped entirely when both sinks are off, so disabled levels cost only
            // the two LogConfig checks.
            String logs = formatMessage(format, args);
            if (logCat) {
                // callerTag is called straight from this method so that the stack depth matches
                // the fixed index used inside callerTag.
                Log.d(callerTag(), logs);
            }
            if (console) {
                writeConsole(2, callerTag(), logs);
            }
        }
    }

    /**
     * 打印提示信息
     * 
     * @param format format字符串：如：js代码改变了壳子的字号 : text size : %s .
     * @param args 需要打印的信息
     */
    public static void warn(String format, Object... args) {
        boolean logCat = LogConfig.isLogcatEnabled(8);
        boolean console = LogConfig.isConsoleEnabled(8);
        if (logCat || console) {
            String logs = formatMessage(format, args);
            if (logCat) {
                Log.w(callerTag(), logs);
            }
            if (console) {
                writeConsole(8, callerTag(), logs);
            }
        }
    }

    /**
     * 报告异常信息。
     * 
     * @param format format字符串：如：非零错误的返回代码错误 : text size : %s .
     * @param args 需要打印的信息
     */
    public static void error(String format, Object... args) {
        boolean logCat = LogConfig.isLogcatEnabled(16);
        boolean console = LogConfig.isConsoleEnabled(16);
        if (logCat || console) {
            String logs = formatMessage(format, args);
            if (logCat) {
                Log.e(callerTag(), logs);
            }
            if (console) {
                writeConsole(16, callerTag(), logs);
            }
        }
    }

    /**
     * 报告异常信息。 该方法直接输出 throwable 的 stack trace 到控制台。<br/>
     * 
     * @param throwable 异常对象.
     */
    public static void printError(Throwable throwable) {
        // The stack trace goes to standard error through printStackTrace, not through Log. The
        // console sink receives only toString().
        if (LogConfig.isLogcatEnabled(16)) {
            throwable.printStackTrace();
        }
        if (LogConfig.isConsoleEnabled(16)) {
            writeConsole(16, callerTag(), throwable.toString());
        }
    }

    /**
     * A null format gives "". With no args the format is returned untouched, so a literal "%"
     * survives. If String.format throws, for example on "%d" with "x", the exception is printed
     * and the raw format is used.
     */
    private static String formatMessage(String format, Object... args) {
        String retVal = "";
        if (format == null) {
            return retVal;
        } else if (null == args || args.length <= 0) {
            retVal = format;
        } else {
            try {
                retVal = String.format(format, args);
            } catch (Exception e) {
                e.printStackTrace();
                retVal = format;
            }
        }

        return retVal;
    }

    private static String callerTag() {
        // The index only holds while callerTag is called directly from debug, warn, error or
        // printError. Adding another helper level in between would tag the wrong frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4]; // 索引 4 对应调用日志方法的代码位置
        String cls = caller.getClassName();
        StringBuffer tag = new StringBuffer();
        tag.append("octopus#");
        tag.append(cls.substring(cls.lastIndexOf('.') + 1));
        tag.append(".").append(caller.getMethodName()).append("#").append(caller.getLineNumber());
        return tag.toString();
    }

    private final static int debugLevel = ConsoleMessage.MessageLevel.DEBUG.ordinal();
    private final static int logLevel = ConsoleMessage.MessageLevel.LOG.ordinal();
    private final static int tipLevel = ConsoleMessage.MessageLevel.TIP.ordinal();
    private final static int warningLevel = ConsoleMessage.MessageLevel.WARNING.ordinal();
    private final static int errorLevel = ConsoleMessage.MessageLevel.ERROR.ordinal();

    // 控制台输出为空实现
    private static void writeConsole(int level, String callerTag, String log) {
    }
}
