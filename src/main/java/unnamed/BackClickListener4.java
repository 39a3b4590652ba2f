/*
 * Click listener that forwards every click to the owning stranger detail fragment's goBack method.
 */
package unnamed;

import android.view.View;

class BackClickListener4 implements View.OnClickListener {
    final StrangerDetailFragment owner;

    BackClickListener4(StrangerDetailFragment strangerDetailFragment) {
        this.owner = strangerDetailFragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.goBack();
    }
}
