/*
 * On a click, steps the owning fragment's web view back one page.
 */
package unnamed;

import android.view.View;

class RemotePageClickListener implements View.OnClickListener
{
	final RemotePageFragment owner;

	RemotePageClickListener(RemotePageFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.browser.goBack();
	}
}
