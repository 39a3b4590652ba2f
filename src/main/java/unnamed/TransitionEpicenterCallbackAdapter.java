/*
 * An epicenter callback that never supplies an epicenter rectangle: onGetEpicenter returns null
 * for every transition and ignores the holder.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

final class TransitionEpicenterCallbackAdapter extends Transition.EpicenterCallback
{
    final TransitionHelper.Holder holder;
    
    TransitionEpicenterCallbackAdapter(final TransitionHelper.Holder holder) {
        this.holder = holder;
    }
    
    @Override
    public Rect onGetEpicenter(final Transition transition) {
        return null;
    }
}
