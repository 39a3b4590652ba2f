/*
 * Abstract base with no abstract methods, so a subclass overrides only the stages it needs: start
 * and end of a shared-element transition, each given the names, views and snapshots, and the
 * mapping of names to views.
 */
package unnamed;

import android.view.View;

import java.util.List;
import java.util.Map;

// Shared element transition hooks; all of them do nothing by default.
public abstract class ElementTransitionCallback {

    public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements,
            List<View> sharedElementSnapshots) {
    }

    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements,
            List<View> sharedElementSnapshots) {
    }

    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
    }

}
