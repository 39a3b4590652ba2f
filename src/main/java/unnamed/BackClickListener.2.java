package unnamed;

import android.view.View;

/**
 * Click handler that only calls the owner's goBack().
 */
class BackClickListener implements View.OnClickListener {
    final StrangerDetailFragment owner;

    BackClickListener(StrangerDetailFragment strangerDetailFragment) {
        this.owner = strangerDetailFragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.goBack();
    }
}
