/*
 * Forwards a click on the refresh button to the owning fragment's listener as onRetry; that
 * listener must already be set.
 */
package unnamed;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {

    final AssistantDetailFragment owner;

    RetryClickListener2(AssistantDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onRetry();
    }
}
