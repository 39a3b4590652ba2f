/*
 * Applies a choice from the type popup. The position becomes an assign type, the label and arrow
 * are updated and the popup closes. The amount saved when the popup opened is then restored, and
 * focus is set for the new type.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final GuildGiftDialogFragment mFragment;

    OptionItemClickListener(GuildGiftDialogFragment f) {
        mFragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View node, int position, long id) {
        // position + 1 goes through cycleAssignType, so position 1 becomes type 3 and position 2
        // becomes type 2.
        mFragment.mAssignType = GuildGiftDialogFragment.cycleAssignTypeFor(mFragment, position + 1);
        mFragment.mTypeView.setText(mFragment.mOptions.get(position));
        mFragment.dismissPopup();
        mFragment.showArrowUp();
        // Restoring mPendingText replaces the price text that cycleAssignType has just set.
        mFragment.mAmountInput.setText(mFragment.mPendingText);
        if (!TextUtils.isEmpty(mFragment.mPendingText)) {
            mFragment.mAmountInput.setSelection(mFragment.mPendingText.length());
        }
        mFragment.mCurrentText = mFragment.mPendingText;
        // Type 2 takes no amount, so the restored text is cleared again, although mCurrentText
        // keeps it.
        if (mFragment.mAssignType == 2) {
            mFragment.mAmountInput.setText("");
        }
        mFragment.updateInputFocus();
    }
}
