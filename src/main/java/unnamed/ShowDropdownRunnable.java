/*
 * The deferred step of TypeViewClickListener: opens the type popup below the clicked view and
 * switches the type label's arrow to down.
 */
package unnamed;

import android.view.View;

class ShowDropdownRunnable implements Runnable {

    final TypeViewClickListener mListener;
    final View mView;

    ShowDropdownRunnable(TypeViewClickListener listener, View view) {
        mListener = listener;
        mView = view;
    }

    @Override
    public void run() {
        GuildGiftDialogFragment.showPopupFor(mListener.mFragment, mView);
        mListener.mFragment.showArrowDown();
    }
}
