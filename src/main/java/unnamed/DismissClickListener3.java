/*
 * A click listener that dismisses the popup it was given; MenuPopupWindow2 attaches it to its
 * left_hole view.
 */
package unnamed;

import android.view.View;

class DismissClickListener3 implements View.OnClickListener {

    final MenuPopupWindow2 menu;

    DismissClickListener3(MenuPopupWindow2 popup) {
        menu = popup;
    }

    @Override
    public void onClick(View v) {
        menu.dismiss();
    }

}
