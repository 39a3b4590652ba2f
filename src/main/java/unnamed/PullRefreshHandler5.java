/*
 * Pull-to-refresh handler for WebPageFragment that refuses every refresh: checkCanDoRefresh
 * returns false for every pull, and its other methods are empty.
 */
package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler5 implements PtrHandler
{
	final WebPageFragment owner;

	PullRefreshHandler5(WebPageFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
	{
		// pull-to-refresh is disabled.
		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame)
	{
	}

	public void onRefreshComplete()
	{
	}

	public void onPositionChange(int y)
	{
	}
}
