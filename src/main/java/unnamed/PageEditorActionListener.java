package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

class PageEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final PageJumpFragment owner;

    PageEditorActionListener(PageJumpFragment pagejumpfragment)
    {
        owner = pagejumpfragment;
    }

    /**
     * Jumps on editor action 4 or 6, or on key code 66 with action 0. Returning false keeps the
     * default handling.
     */
    public boolean onEditorAction(TextView view, int i, KeyEvent event)
    {
        if(i == 4 || i == 6 || event != null && 66 == event.getKeyCode() && event.getAction() == 0)
        {
            owner.jumpToPage();
        }
        return false;
    }
}
