/*
 * Keeps a process-wide stack of floating window classes and drives FloatWindowService to show,
 * hide and close them. pushWindow hides the current top, shows the new window and pushes it.
 * closeWindowWithBackStack closes a window, pops it and re-pushes the window below, so that one is
 * shown again. The WithoutBackStack methods show or close windows without touching the stack,
 * while closeAllWindow and clearStack empty it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;

import java.util.Stack;

public class FloatWindowManager {

    FloatWindowManager() {
    }

    /**
     * Created lazily by getInstance on first use.
     */
    private static FloatWindowManager instance = null;

    /**
     * 已打开的窗口栈
     */
    private Stack<Class<? extends FloatWindow>> windowStack = new Stack<Class<? extends FloatWindow>>();

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    // 栈操作
    private void pushWindowStack(Class<? extends FloatWindow> window) {
        if (windowStack.size() > 0 && window.equals(windowStack.peek())) {
        } else {
            Logger.debug("FloatWindowManager#push window %s", window.getSimpleName());
            windowStack.push(window);
        }
    }

    /**
     * Returns null on an empty stack instead of throwing.
     */
    private Class<? extends FloatWindow> popWindowStack() {
        if (windowStack.isEmpty()) {
            return null;
        }
        Logger.debug("FloatWindowManager#pop window %s", windowStack.peek().getSimpleName());
        return windowStack.pop();
    }

    /**
     * Logs and returns the stack from bottom to top. For tag T and two entries it gives 'T --
     * stack -- size:2 element 0:... element 1:...'.
     */
    public String debug(String tag) {
        StringBuilder output = new StringBuilder(tag);
        output.append(" -- stack -- size:");
        int size = windowStack.size();
        output.append(String.valueOf(size));

        for (int i = 0; i < size; i++) {
            output.append(" element ").append(String.valueOf(i)).append(":");
            output.append(windowStack.elementAt(i));
        }

        Logger.debug(output.toString());
        return output.toString();
    }

    public Class<? extends FloatWindow> peekWindowStack() {
        if (windowStack.isEmpty()) {
            return null;
        }
        Logger.debug("FloatWindowManager#peek window %s", windowStack.peek().getSimpleName());
        return windowStack.peek();
    }

    /**
     * 不会进入到栈中的窗口
     */
    public void pushWindowWithoutBackStack(Context context, Class<? extends FloatWindow> window,
                                           Bundle data) {
        Logger.debug("FloatWindowManager#pushWindowWithoutBackStack %s", window.getSimpleName());
        FloatWindowService.show(context, FloatWindowService.class, window, data);
    }

    public void pushWindowWithoutBackStack(Context context, Class<? extends FloatWindow> window) {
        Logger.debug("FloatWindowManager#pushWindowWithoutBackStack %s", window.getSimpleName());
        FloatWindowService.show(context, FloatWindowService.class, window);
    }

    /**
     * The previous top is only hidden, not closed, so it can be shown again when this window is
     * closed with the back stack.
     */
    public void pushWindow(Context context, Class<? extends FloatWindow> window, Bundle data) {
        Logger.debug("FloatWindowManager#window %s", window.getSimpleName());

        Class<? extends FloatWindow> top = peekWindowStack();
        if (top != null) {
            hideWindow(context, top);
        }

        FloatWindowService.show(context, FloatWindowService.class, window, data);
        pushWindowStack(window);
    }

    /**
     * 恢复最后一个入栈的窗口
     */
    public Class<? extends FloatWindow> recoveryWindow(Context context) {
        Logger.debug("FloatWindowManager#recoveryWindow");
        Class<? extends FloatWindow> window = peekWindowStack();
        if (window != null) {
            FloatWindowService.show(context, FloatWindowService.class, window);
        }
        return window;
    }

    /**
     * @return true if hide, false if there's no window.
     */
    public boolean hideTopWindow(Context context) {
        Logger.debug("FloatWindowManager#hideTopWindow");
        Class<? extends FloatWindow> window = peekWindowStack();
        if (window != null) {
            hideWindow(context, window);
            return true;
        }
        return false;
    }

    public boolean showTopWindow(Context context) {
        Logger.debug("FloatWindowManager#showTopWindow");
        Class<? extends FloatWindow> window = peekWindowStack();
        if (window != null) {
            FloatWindowService.show(context, FloatWindowService.class, window);
            return true;
        }
        return false;
    }

    public void pushWindow(Context context, Class<? extends FloatWindow> window) {
        pushWindow(context, window, null);
        // If the floating service is disabled, the window just shown is hidden along with all
        // others, though it stays on the stack.
        if (!FloatWindowService.enabled) {
            hideAllWindow(context);
        }
    }

    /**
     * Hide a window which maybe not in the stack.
     */
    public void hideWindow(Context context, Class<? extends FloatWindow> window) {
        Logger.debug("FloatWindowManager#window %s", window.getSimpleName());
        FloatWindowService.hide(context, window);
    }

    public void hideAllWindow(Context context) {
        // Asks listeners to store the float window position before everything is hidden.
        BrivoViaClientApplication.getAppInstance().getEventBus()
                .sendMessage(Message3.MessageType.STORE_FLOAT_WINDOW_POSITION, null);
        FloatWindowService.hideAll(context, FloatWindowService.class);
    }

    /**
     * Close a opened window in the stack.
     */
    public void closeWindow(Context context, Class<? extends FloatWindow> window) {
        Logger.debug("FloatWindowManager#window %s", window.getSimpleName());
        FloatWindowService.close(context, FloatWindowService.class, window);
        popWindowStack();
    }

    /**
     * Used for window that in the stack.
     */
    public void closeWindowWithBackStack(Context context, Class<? extends FloatWindow> window) {
        Logger.debug("FloatWindowManager#window %s", window.getSimpleName());
        FloatWindowService.close(context, FloatWindowService.class, window);

        // For stack [A, B], closing B pops B, then pops A and pushes A back, leaving [A] with A
        // shown. If window is not on top, the popped top entry itself is shown again.
        Class<? extends FloatWindow> prev = popWindowStack();
        if (window.equals(prev)) {
            prev = popWindowStack();
        }
        if (prev != null) {
            pushWindow(context, prev);
        }
    }

    /**
     * Closes every stacked window from top to bottom, leaving the stack empty.
     */
    public void closeStackWindow(Context context) {
        Logger.debug("FloatWindowManager#closeStackWindow");
        Class<? extends FloatWindow> window;
        while (!windowStack.empty()) {
            window = popWindowStack();
            FloatWindowService.close(context, FloatWindowService.class, window);
        }
    }

    public void closeWindowWithoutStack(Context context, Class<? extends FloatWindow> window) {
        Logger.debug("FloatWindowManager#closeWindowWithoutStack %s", window.getSimpleName());
        // 我们只关窗口，其他的不管
        FloatWindowService.close(context, FloatWindowService.class, window);
    }

    /**
     * 关闭所有微窗并清空窗口栈
     */
    public void closeAllWindow(Context context) {
        Logger.debug("FloatWindowManager#closeAllWindow");
        FloatWindowService.closeAll(context, FloatWindowService.class);
        windowStack.clear();
    }

    /**
     * Empties the stack without closing any window.
     */
    public void clearStack(Context context) {
        Logger.debug("FloatWindowManager#clearStack");
        windowStack.clear();
    }

}
