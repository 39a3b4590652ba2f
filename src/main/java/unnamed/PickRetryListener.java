package unnamed;

import android.view.View;

/**
 * Footer click on managementList loads the next page of the current mode.
 */
class PickRetryListener implements View.OnClickListener
{
	final MemberPickFragment fragment;
	
	PickRetryListener(MemberPickFragment fragment)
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
