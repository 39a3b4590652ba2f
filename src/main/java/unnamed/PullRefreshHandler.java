package unnamed;

import android.util.Log;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler implements PtrHandler
{
    final ForumMsgListFragment fragment;
    
    PullRefreshHandler(ForumMsgListFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrframelayout)
    {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
    	// Refresh is allowed only at the very top: the list shows no items, or the first item is visible and its top edge sits
    	// at the list's top.
    	return fragment.listView.getListView().getFirstVisiblePosition() == 0 && (fragment.listView.getListView().getChildCount() == 0 || fragment.listView.getListView().getChildAt(0).getTop()== 0);
    }

    public void onPositionChange(int position)
    {
        // Logs every position change of the pull-to-refresh frame.
        Log.v("pos", (new StringBuilder()).append(position).toString());
    }

    public void onRefreshReset()
    {
    }
}
