package unnamed;

import android.view.View;

/**
 * A tap outside the search box closes the keyboard.
 */
class ProfileImageClickListener implements View.OnClickListener {
    final BoardSearchFragment fragment;

    ProfileImageClickListener(BoardSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        JsonUtils2.hideSoftInput(view.getContext(), view.getWindowToken());
    }
}
