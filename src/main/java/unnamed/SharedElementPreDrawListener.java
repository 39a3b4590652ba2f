/*
 * One-shot pre-draw listener for shared-element transitions. On the first pre-draw it unregisters
 * itself and fetches the view from the supplier. It then keeps only named views listed among
 * namedViews' values, renames each to its key, and adds the other transitioning views as
 * transition targets.
 */
package unnamed;

import android.transition.Transition;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class SharedElementPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;
    final SharedElementHelper.ViewSupplier holder;
    final Map namedViews;
    final Map sharedElements;
    final Transition transition;
    final ArrayList sharedViews;

    SharedElementPreDrawListener(View view1, SharedElementHelper.ViewSupplier viewSupplier, Map map, Map map1, Transition transition1, ArrayList arraylist)
    {
        view = view1;
        holder = viewSupplier;
        namedViews = map;
        sharedElements = map1;
        transition = transition1;
        sharedViews = arraylist;
    }

    public boolean onPreDraw()
    {
        // The listener is removed first, so the mapping work runs on only one frame.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        View view1 = holder.getView();
        // If the supplier has no view yet, nothing is mapped and the frame still draws.
        if (view1 != null)
        {
            if (!namedViews.isEmpty())
            {
                SharedElementHelper.findNamedViews(sharedElements, view1);
                // Only views whose name is a value in namedViews are kept. For example, with {"a"
                // -> "b"}, the view named "b" stays and is renamed "a".
                sharedElements.keySet().retainAll(namedViews.values());
                for (Iterator iterator = namedViews.entrySet().iterator(); iterator.hasNext();)
                {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String s = (String)entry.getValue();
                    View view2 = (View)sharedElements.get(s);
                    if (view2 != null)
                    {
                        view2.setTransitionName((String)entry.getKey());
                    }
                }

            }
            if (transition != null)
            {
                SharedElementHelper.collectTransitioningViews(sharedViews, view1);
                // Views already mapped as shared elements are excluded, so only the remaining
                // views become targets of the transition.
                sharedViews.removeAll(sharedElements.values());
                SharedElementHelper.addTargets(transition, sharedViews);
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
