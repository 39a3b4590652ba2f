package unnamed;

import android.view.View;

/**
 * Footer click on commonList also goes through reloadMembers, which in search mode pages
 * commonPage.
 */
class PickReloadListener implements View.OnClickListener
{
	final MemberPickFragment fragment;
	
	PickReloadListener(MemberPickFragment fragment)
	{
		this.fragment=fragment;
	}
	
	
	/**
	 * Called when a view has been clicked.
	 */
	public void onClick(View v) {
		fragment.reloadMembers();
	}
}
