package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The boolean callback always returns false, so a pull never starts a refresh. The other callbacks
 * are empty.
 */
class PullRefreshHandler5 implements dqr
{
	final WebPageFragment owner;

	PullRefreshHandler5(WebPageFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean a(PtrFrameLayout frame, View content, View header)
	{
		// pull-to-refresh is disabled.
		return false;
	}

	@Override
	public void a(PtrFrameLayout frame)
	{
	}

	@Override
	public void k_()
	{
	}

	@Override
	public void b_(int y)
	{
	}
}
