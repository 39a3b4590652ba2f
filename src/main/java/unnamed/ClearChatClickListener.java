/*
 * Asks for confirmation before clearing the chat with the profile's user, and does so only while
 * the fragment still has an activity to host the dialog.
 */
package unnamed;

import android.view.View;

class ClearChatClickListener
        implements View.OnClickListener {
    final UserProfileFragment fragment;

    ClearChatClickListener(UserProfileFragment userProfileFragment) {
        fragment = userProfileFragment;
    }

    @Override
    public void onClick(View view) {
        // Button roles are swapped: the positive button is labelled cancel and only dismisses,
        // while the negative button is labelled ok and runs ClearChatConfirmListener.
        if (fragment.getActivity() != null) {
            (new CustomDialog.Builder(fragment.getActivity()))
                    .setFooterVisible(false)
                    .setMessage(fragment.getString(R.string.im_clear_chat_confirm))
                    .setNegativeButtonVisible(true)
                    .clearPositiveButton(true)
                    .setPositiveButton(fragment.getString(R.string.confirm_cancel))
                    .setNegativeButton(fragment.getString(R.string.confirm_ok))
                    .setPositiveDismiss()
                    .setNegativeListener(new ClearChatConfirmListener(this))
                    .create().show();
        }
    }
}
