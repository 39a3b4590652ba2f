/*
 * Handles the positive button of the settings feedback dialog. It hides the soft keyboard tied to
 * the fragment's feedbackInput, then opens page 1019.
 */
package unnamed;

import android.content.DialogInterface;

class FeedbackDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment settingsFragment;
    FeedbackDialogListener(SettingsFragment settingsFragment) {
        this.settingsFragment=settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JsonUtils2.hideSoftInput(settingsFragment.getBaseActivity(), settingsFragment.feedbackInput.getWindowToken());
        Navigator.openPageById(settingsFragment.getBaseActivity(), 1019);
    }
}
