package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Follows the amount typed in the gift donate page (recomputes the total) or the gift apply
 * dialog (hides the empty-amount divider once something is typed).
 */
class AmountTextWatcher implements TextWatcher {
    private GuildGiftDonateFragment donateFragment;
    private GuildGiftDialogFragment dialogFragment;

    AmountTextWatcher(GuildGiftDonateFragment fragment) {
        this.donateFragment = fragment;
    }

    AmountTextWatcher(GuildGiftDialogFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (donateFragment != null) {
            String text = s.toString();
            try {
                donateFragment.quantity = !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text) ? Integer.parseInt(text) : 0;
            } catch (NumberFormatException e) {
                donateFragment.quantity = 0;
            }
            donateFragment.updateTotal();
        } else if (dialogFragment != null && s.length() > 0) {
            GuildGiftDialogFragment.setDividerVisibleFor(dialogFragment, false);
        }
    }
}
