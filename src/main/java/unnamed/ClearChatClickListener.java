package unnamed;

import android.view.View;

class ClearChatClickListener
        implements View.OnClickListener {
    final UserProfileFragment fragment;

    ClearChatClickListener(UserProfileFragment userprofilefragment) {
        fragment = userprofilefragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog needs an attached activity, so a click while detached does nothing. The
        // negative button runs the clear action, and the positive button only dismisses.
        if (fragment.getActivity() != null) {
            (new CustomDialog.Builder(fragment.getActivity()))
                    .setFooterVisible(false)
                    .setMessage(fragment.getString(0x7f0600f5))
                    .setNegativeButtonVisible(true)
                    .clearPositiveButton(true)
                    .setPositiveButton(fragment.getString(0x7f06017b))
                    .setNegativeButton(fragment.getString(0x7f06017c))
                    .setPositiveDismiss()
                    .setNegativeListener(new ClearChatConfirmListener(this))
                    .create().show();
        }
    }
}
