/*
 * Handles the result of a condition-setting request for one row. On success it swaps in the
 * returned gift, and for an auto-assign gift it goes straight on into assigning.
 */
package unnamed;

import android.os.Bundle;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;

class GiftUpdateCallback implements RequestCallback<Bundle>
{
    final GuildGiftAdapter adapter;
    final int position;

    GiftUpdateCallback(GuildGiftAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess(Bundle bundle)
    {
        bundle.setClassLoader(GuildGiftInfo.class.getClassLoader());
        GuildGiftInfo gift = bundle.getParcelable("data");
        adapter.updateGift(position, gift);
        // The adapter labels assign type 2 as auto-assign, so the assign flow for the same row
        // opens right after the update.
        if (gift.assignType == 2)
            adapter.onAssignClick(position);
    }

    @Override
    public void onFailure(int retCode, String msg)
    {
        adapter.showError(retCode, msg);
    }
}
