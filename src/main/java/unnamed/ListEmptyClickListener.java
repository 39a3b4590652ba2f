/*
 * Click listener on the gift list's load-more footer; a click asks the fragment to load the
 * current tab's next page.
 */
package unnamed;

import android.view.View;

class ListEmptyClickListener implements View.OnClickListener
{
    final GuildPrizeFragment fragment;

    ListEmptyClickListener(GuildPrizeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.requestData();
    }
}
