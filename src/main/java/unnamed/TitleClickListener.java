/*
 * On a click, steps the owner's web view back one page, doing nothing when there is no history.
 */
package unnamed;

import android.view.View;

class TitleClickListener implements View.OnClickListener
{
	final WebPageFragment owner;

	TitleClickListener(WebPageFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		if (owner.browser.canGoBack())
		{
			owner.browser.goBack();
		}
	}
}
