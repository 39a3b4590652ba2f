/*
 * One-shot pre-draw listener that waits for the view's next draw pass and then hands the captured
 * selection, index and data to d.access$1000 with the owner.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

class FragmentSharedPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final d owner;

    final View view;

    final d.b selection;

    final int index;

    final Object data;


    FragmentSharedPreDrawListener(d owner, View view,
                                  d.b selection, int index, Object data) {
        this.owner = owner;
        this.view = view;
        this.selection = selection;
        this.index = index;
        this.data = data;
    }


    @Override
    public boolean onPreDraw() {
        // Unregistering first keeps this from running on every later frame; returning true lets
        // the current draw go ahead.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        d.access$1000(owner, this.selection, this.index, this.data);
        return true;
    }
}
