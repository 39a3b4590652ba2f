package unnamed;

import app.velritia.cn.biz.base.ui.InputMethodLinearLayout;

class KeyboardStateListener2
    implements InputMethodLinearLayout.OnKeyboardStateChangedListener
{
    final PageJumpFragment owner;

    KeyboardStateListener2(PageJumpFragment pagejumpfragment)
    {
        owner = pagejumpfragment;
    }

    @Override
    public void onKeyboardStateChanged(int i, int j, int k)
    {
        // State -2 sets the root layout's gravity to 81. Every other state sets 17.
        if(-2 == i)
        {
            owner.inputMethodLayout.setGravity(81);
        } else
        {
            owner.inputMethodLayout.setGravity(17);
        }
    }
}
