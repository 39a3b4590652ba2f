/*
 * Forwards a click to the owning fragment's listener as onBack; that listener must be set by then.
 */
package unnamed;

import android.view.View;

class BackClickListener3 implements View.OnClickListener {

    final AssistantDetailFragment owner;

    BackClickListener3(AssistantDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onBack();
    }
}
