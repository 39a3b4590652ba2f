/*
 * Opens page 3000 for the shown stranger, passing the id as a string under other_ucid with type 1,
 * and logs a homepage stat; it does nothing while strangerInfo is null.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

class HomepageClickListener implements View.OnClickListener {
    final StrangerDetailFragment owner;

    HomepageClickListener(StrangerDetailFragment strangerDetailFragment) {
        this.owner = strangerDetailFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.strangerInfo != null) {
            StatManager.getInstance().addStatWithAllValues("detail_homepage", "yzxxxqy_all", null, null);
            Bundle bundle = new Bundle();
            bundle.putString("other_ucid", String.valueOf(this.owner.strangerInfo.getUcid()));
            bundle.putInt("type", 1);
            Navigator.navigate(this.owner.app, 3000, bundle);
        }
    }
}
