/*
 * Click listener on the history list's load-more footer; a click asks the fragment to load the
 * next page of the current tab.
 */
package unnamed;

import android.view.View;

class ErrorViewClickListener implements View.OnClickListener
{
    final GuildPrizeFragment fragment;

    ErrorViewClickListener(GuildPrizeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.requestData();
    }
}
