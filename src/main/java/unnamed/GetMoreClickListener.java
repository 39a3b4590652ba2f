package unnamed;

import android.view.View;

class GetMoreClickListener implements android.view.View.OnClickListener
{
    final ForumMsgListFragment fragment;
    
    GetMoreClickListener(ForumMsgListFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view)
    {
        // Pending new messages are flushed first. Otherwise the branch depends on
        // isLastPage(), and the footer is refreshed in the remaining case.
        if(fragment.hasNewMsgs)
        {
            StatManager.getInstance().addStatWithAllValues("btn_getmore", "ltdt_all", "", "");
            fragment.flushNewMessages();
            fragment.updateFooter();
        } else
        if(!fragment.isLastPage())
            fragment.loadNextPage();
        else
            fragment.updateFooter();
    }
}
