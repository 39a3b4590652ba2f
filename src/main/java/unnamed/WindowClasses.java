package unnamed;

public class WindowClasses
{
    /**
     * Maps a WindowType ordinal to its class. An index out of range gives null. Reordering the
     * enum changes which int selects which window.
     */
    public static Class<? extends FloatWindow> getWindowClass(final int n) {
        Class<? extends FloatWindow> clazz = null;
        if (n >= 0 && n < WindowType.values().length) {
            switch (WindowType.values()[n]) {
                case WINDOW_TYPE_HTML:
                    clazz = (Class<? extends FloatWindow>)WebViewWindow.class;
                    break;
                case WINDOW_TYPE_SCRIPT:
                    clazz = (Class<? extends FloatWindow>)ScriptListWindow.class;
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
