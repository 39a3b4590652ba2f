/*
 * Dismisses its MenuPopupWindow on click; the menu attaches it to the blank area around its list.
 */
package unnamed;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MenuPopupWindow menu;

    DismissClickListener(MenuPopupWindow menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.dismiss();
    }
}
