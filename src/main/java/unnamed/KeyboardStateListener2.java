package unnamed;

import android.view.Gravity;

import app.velritia.cn.biz.base.ui.InputMethodLinearLayout;

class KeyboardStateListener2
    implements InputMethodLinearLayout.OnKeyboardStateChangedListener
{
    final PageJumpFragment owner;

    KeyboardStateListener2(PageJumpFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onKeyboardStateChanged(int state, int bottom, int fullBottom)
    {
        // State -2 puts the root layout at the bottom centre. Every other state centres it.
        if(-2 == state)
        {
            owner.inputMethodLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else
        {
            owner.inputMethodLayout.setGravity(Gravity.CENTER);
        }
    }
}
