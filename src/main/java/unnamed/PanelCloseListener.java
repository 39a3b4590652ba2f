/*
 * Hides the owning LoaderTask's panel when the view it is set on is clicked.
 */
package unnamed;

import android.view.View;

class PanelCloseListener implements View.OnClickListener {

    final LoaderTask owner;

    PanelCloseListener(LoaderTask owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hide();
    }
}
