/*
 * Closes the host BeautySettingFragment through its goBack method when the attached view is
 * clicked.
 */
package unnamed;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BeautySettingFragment host;

    BackClickListener(BeautySettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.goBack();
    }
}
