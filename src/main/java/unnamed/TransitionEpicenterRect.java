package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

// Transition EpicenterCallback that reports the given Rect as the epicenter.
final class TransitionEpicenterRect extends Transition.EpicenterCallback {

    final Rect rect;

    TransitionEpicenterRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    public Rect onGetEpicenter(Transition transition) {
        // Returns the same Rect each call, so later changes to it move the epicenter.
        return rect;
    }

}
