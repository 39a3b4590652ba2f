/*
 * Builds and shows the reply dialog for a stranger: a single-line text field limited to 30
 * characters sits in a CustomDialog whose positive listener only hides the keyboard and whose
 * negative listener sends the reply. An on-show listener focuses the field and opens the keyboard.
 */
package unnamed;

import android.content.res.Resources;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

class InputDialogClickListener implements View.OnClickListener {
    final StrangerDetailFragment owner;

    InputDialogClickListener(StrangerDetailFragment strangerDetailFragment) {
        this.owner = strangerDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the fragment has no activity, since every resource and view below
        // needs it.
        if (this.owner.getBaseActivity() != null) {
            Resources resources = this.owner.getBaseActivity().getResources();
            EditText editText = new EditText(this.owner.getBaseActivity());
            editText.setSingleLine(true);
            editText.setHint(R.string.im_reply_hint);
            editText.setBackgroundDrawable(null);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.im_reply_text_size));
            editText.setTextColor(resources.getColor(R.color.im_reply_text));
            // Typing or pasting past 30 characters is cut off at 30.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            CustomDialog.Builder builder = new CustomDialog.Builder(this.owner.getBaseActivity());
            // The field fills the dialog width with a fixed height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.im_reply_height));
            layoutParams.leftMargin = (int) resources.getDimension(R.dimen.im_reply_margin);
            layoutParams.rightMargin = (int) resources.getDimension(R.dimen.im_reply_margin);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // The positive button gets the cancel text and the keyboard-hiding callback; the
            // negative one gets the OK text and the send callback.
            CustomDialog dialog = builder.setFooterVisible(true).setTitle(this.owner.getString(R.string.im_reply_title)).setCustomView(editText, layoutParams).setNegativeButtonVisible(true).clearPositiveButton(true).setPositiveButton(this.owner.getString(R.string.confirm_cancel)).setNegativeButton(this.owner.getString(R.string.confirm_ok)).setPositiveListener(new HideKeyboardCallback(this, editText)).setNegativeListener(new ConfirmReplyCallback(this, editText)).create();
            // Set after create and before show, so it fires on the first display.
            dialog.setOnShowListener(new FocusEditTextOnShowListener(this, editText));
            // The window resizes above the keyboard.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Back presses and outside taps cannot cancel the dialog.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
