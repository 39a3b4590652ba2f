package unnamed;

import android.app.Service;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The float windows of one service, by window id. A command sent to the group reaches each of
 * them.
 */
public class WindowContext {

    private final Service service;

    final Map<Integer, FloatWindow> windows = new LinkedHashMap<Integer, FloatWindow>();

    public WindowContext(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    public FloatWindow getWindow(int id) {
        return windows.get(id);
    }

    /** Makes the window by its (WindowContext, int) or (WindowContext, Integer) constructor. */
    public FloatWindow create(Class<? extends FloatWindow> type, int id) {
        FloatWindow window = null;
        try {
            try {
                window = type.getConstructor(WindowContext.class, int.class).newInstance(this, id);
            } catch (NoSuchMethodException e) {
                window = type.getConstructor(WindowContext.class, Integer.class).newInstance(this, id);
            }
            windows.put(id, window);
        } catch (Exception e) {
            Logger.warn(e);
        }
        return window;
    }

    public void remove(int id) {
        windows.remove(id);
    }

    public boolean onReceiveCommand(int command, Bundle data) {
        boolean handled = false;
        for (FloatWindow window : windows.values().toArray(new FloatWindow[0])) {
            handled |= window.onReceiveCommand(command, data);
        }
        return handled;
    }
}
