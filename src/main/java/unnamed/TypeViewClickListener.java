/*
 * Starts opening the type popup when the type label is clicked. It saves the current amount text
 * for OptionItemClickListener to restore, hides the keyboard if an input method is active, and
 * then schedules ShowDropdownRunnable.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TypeViewClickListener implements View.OnClickListener {

    final GuildGiftDialogFragment mFragment;

    TypeViewClickListener(GuildGiftDialogFragment f) {
        mFragment = f;
    }

    @Override
    public void onClick(View v) {
        mFragment.mPendingText = mFragment.mCurrentText;
        InputMethodManager mgr = (InputMethodManager)this.mFragment.getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr.isActive()) {
            JsonUtils2.hideKeyboard(this.mFragment.app, this.mFragment.mAmountInput.getWindowToken());
        }

        // The popup opens 150 ms after the click, once the keyboard hide request has been issued,
        // rather than directly here.
        TaskExecutor.runDelayed(150L, new ShowDropdownRunnable(this, v));
    }

}
