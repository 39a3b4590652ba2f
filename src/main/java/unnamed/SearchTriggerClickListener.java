package unnamed;

import android.view.View;

class SearchTriggerClickListener implements View.OnClickListener
{
	final MemberSearchFragment fragment;
	
	SearchTriggerClickListener(MemberSearchFragment fragment)
	{
		this.fragment=fragment;
	}
	
	
	/**
	 * Called when a view has been clicked.
	 */
	public void onClick(View v) {
		fragment.showFilterDialog();
	}
}
