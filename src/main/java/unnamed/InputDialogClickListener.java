package unnamed;

import android.content.res.Resources;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Opens a single-line text dialog on the stranger detail screen. The negative button's listener
 * sends the typed reply; the positive button's listener only hides the keyboard.
 */
class InputDialogClickListener implements View.OnClickListener {
    final StrangerDetailFragment owner;

    InputDialogClickListener(StrangerDetailFragment strangerDetailFragment) {
        this.owner = strangerDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // The click does nothing once the fragment has no activity.
        if (this.owner.getBaseActivity() != null) {
            Resources resources = this.owner.getBaseActivity().getResources();
            EditText editText = new EditText(this.owner.getBaseActivity());
            editText.setSingleLine(true);
            editText.setHint(2131099885);
            editText.setBackgroundDrawable(null);
            editText.setTextSize(0, resources.getDimensionPixelSize(2131231096));
            editText.setTextColor(resources.getColor(2131165341));
            // Input is capped at 30 characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            CustomDialog.Builder builder = new CustomDialog.Builder(this.owner.getBaseActivity());
            // -1 is MATCH_PARENT, so the field fills the dialog width with a fixed height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, (int) resources.getDimension(2131231098));
            layoutParams.leftMargin = (int) resources.getDimension(2131231097);
            layoutParams.rightMargin = (int) resources.getDimension(2131231097);
            // 16 is Gravity.CENTER_VERTICAL.
            layoutParams.gravity = 16;
            CustomDialog dialog = builder.setFooterVisible(true).setTitle(this.owner.getString(2131099884)).setCustomView(editText, layoutParams).setNegativeButtonVisible(true).clearPositiveButton(true).setPositiveButton(this.owner.getString(2131100027)).setNegativeButton(this.owner.getString(2131100028)).setPositiveListener(new HideKeyboardCallback(this, editText)).setNegativeListener(new ConfirmReplyCallback(this, editText)).create();
            dialog.setOnShowListener(new FocusEditTextOnShowListener(this, editText));
            // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes above the keyboard.
            dialog.getWindow().setSoftInputMode(16);
            // Back and outside touches are ignored, so only the buttons close it.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
