/*
 * One-shot pre-draw listener that, once the view is about to draw, rebuilds the shared-view list
 * of a transition object and passes the result on to the owner. The list is refilled from the
 * named views returned by d.access$800, or from selection.d when that map is empty.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

class FragmentTransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final d owner;

    final View view;

    final Object transitionObj;

    final ArrayList sharedViews;

    final d.b selection;

    final boolean isPop;

    final Fragment enterFragment;

    final Fragment exitFragment;


    FragmentTransitionPreDrawListener(d owner, View view,
                                      Object transitionObj, ArrayList sharedViews, d.b selection,
                                      boolean isPop, Fragment enterFragment, Fragment exitFragment) {
        this.owner = owner;
        this.view = view;
        this.transitionObj = transitionObj;
        this.sharedViews = sharedViews;
        this.selection = selection;
        this.isPop = isPop;
        this.enterFragment = enterFragment;
        this.exitFragment = exitFragment;
    }


    @Override
    public boolean onPreDraw() {
        // Removal comes first so the work runs only once; the draw is never held back, since true
        // is returned even when transitionObj is null.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (transitionObj != null) {
            // aa.a gets the list with its old contents, before it is cleared, and aa.b gets the
            // refilled list, so both calls see the same list object with different contents.
            aa.a(transitionObj, sharedViews);
            sharedViews.clear();
            bp namedViews = d.access$800(owner, selection, isPop, enterFragment);
            // An empty map leaves selection.d as the only entry; otherwise every value in the map
            // is added, and the map itself is then passed to access$900 and access$1400.
            if (namedViews.isEmpty()) {
                sharedViews.add(selection.d);
            } else {
                sharedViews.addAll(namedViews.values());
            }
            aa.b(transitionObj, sharedViews);
            d.access$900(owner, namedViews, selection);
            d.access$1400(owner, selection, enterFragment, exitFragment, isPop, namedViews);
        }
        return true;
    }
}
