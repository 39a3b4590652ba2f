package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PageEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final PageJumpFragment owner;

    PageEditorActionListener(PageJumpFragment fragment)
    {
        owner = fragment;
    }

    /**
     * Jumps on the send or done editor action, or on an enter key press. Returning false keeps the
     * default handling.
     */
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            owner.jumpToPage();
        }
        return false;
    }
}
