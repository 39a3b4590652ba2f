/*
 * Click listener that makes its GuildPrizeFragment load the next page of whichever tab is current,
 * whatever view was clicked.
 */
package unnamed;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener
{
    final GuildPrizeFragment fragment;

    EmptyViewClickListener(GuildPrizeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.requestData();
    }
}
