package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The pull-down checks of ultra-ptr's PtrDefaultHandler under the names the callers use.
 */
public abstract class PtrHelper extends PtrDefaultHandler {
    public static boolean canPullDown(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
