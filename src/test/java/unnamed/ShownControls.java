package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: what a user sees of the controls on a screen. A control is a shown view with a click listener;
 * a user can tap it only when it and every view around it have a size, and knows what it does only when it
 * shows a word (its text, hint, or a text inside it) or an image. A shown input, check or radio button, and a
 * list or grid that holds rows, must have a size too.
 */
public final class ShownControls {

    private ShownControls() {
    }

    /** The shown controls under root that a user cannot see or read, each as "id WxH class". */
    public static List<String> blind(View root) {
        List<String> found = new ArrayList<String>();
        collect(root, found);
        return found;
    }

    /** Fails, naming each one, when a shown control under root has no size or shows neither a word nor an image. */
    public static void assertAllShow(String page, View root) {
        List<String> found = blind(root);
        assertTrue(page + ": controls a user cannot see or read: " + found, found.isEmpty());
    }

    /** Taps a view as a user does: it is shown, has a size and shows a word or an image. */
    public static void tap(View view) {
        assertTrue(describe(view) + " is not shown", view.isShown());
        assertTrue(describe(view) + " has no size", hasSize(view));
        assertTrue(describe(view) + " shows neither a word nor an image", showsSomething(view));
        view.performClick();
    }

    /** Taps the shown control under root whose word reads label (the view itself or the control around it). */
    public static void tap(View root, String label) {
        View view = find(root, label);
        if (view == null) {
            fail("no shown \"" + label + "\" to tap");
        }
        View control = view;
        while (!control.hasOnClickListeners() && control.getParent() instanceof View && control != root) {
            control = (View) control.getParent();
        }
        tap(control.hasOnClickListeners() ? control : view);
    }

    /** The shown TextView under root whose text reads label, or null. */
    public static TextView find(View root, String label) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> found) {
        if (!view.isShown() || besideParent(view)) {
            return;
        }
        if (view.hasOnClickListeners() && !(hasSize(view) && showsSomething(view))) {
            found.add(describe(view));
        } else if ((view instanceof EditText || view instanceof CompoundButton || holdsRows(view)) && !hasSize(view)) {
            found.add(describe(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    private static boolean holdsRows(View view) {
        return view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
                && ((AdapterView<?>) view).getAdapter().getCount() > 0;
    }

    /** The view lies wholly left or right of what its parent shows (a pager's page beside the current one). */
    private static boolean besideParent(View view) {
        if (!(view.getParent() instanceof View)) {
            return false;
        }
        View parent = (View) view.getParent();
        return view.getLeft() - parent.getScrollX() >= parent.getWidth() || view.getRight() - parent.getScrollX() <= 0;
    }

    /** The view and each view around it have a width and a height. */
    private static boolean hasSize(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        ViewParent parent = view.getParent();
        return !(parent instanceof View) || hasSize((View) parent);
    }

    private static boolean showsSomething(View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().toString().trim().length() > 0
                    || (text.getHint() != null && text.getHint().toString().trim().length() > 0)) {
                return true;
            }
            for (Drawable d : text.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
            if (view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null) {
                return true;
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsSomething(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String describe(View view) {
        String id;
        try {
            id = view.getId() == View.NO_ID ? "(no id)" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = "0x" + Integer.toHexString(view.getId());
        }
        return id + " " + view.getWidth() + "x" + view.getHeight() + " " + view.getClass().getSimpleName();
    }
}
