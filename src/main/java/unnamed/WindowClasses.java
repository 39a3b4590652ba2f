/*
 * Maps a window-type ordinal, such as the one ActionRunnable reads from its bundle, to the
 * matching floating window class.
 */
package unnamed;

public class WindowClasses
{
    public static Class<? extends FloatWindow> getWindowClass(final int ordinal) {
        Class<? extends FloatWindow> clazz = null;
        // An out-of-range ordinal gives null. For example, 0 gives WebViewWindow, 1 gives
        // ScriptListWindow, and 2 or -1 give null.
        if (ordinal >= 0 && ordinal < WindowType.values().length) {
            switch (WindowType.values()[ordinal]) {
                case WINDOW_TYPE_HTML:
                    clazz = WebViewWindow.class;
                    break;
                case WINDOW_TYPE_SCRIPT:
                    clazz = ScriptListWindow.class;
                    break;
            }
        }
        return clazz;
    }
    
    public enum WindowType
    {
        WINDOW_TYPE_HTML, 
        WINDOW_TYPE_SCRIPT;
    }
}
