/*
 * Handles the result of a put-away request for one adapter row. On success it posts a guild gift
 * manage event, shows a toast and replaces the row with the returned gift. Failures go to the
 * adapter's error display.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;

class GiftPutawayCallback implements RequestCallback<Bundle>
{
    final GuildGiftAdapter adapter;
    final int position;

    GiftPutawayCallback(GuildGiftAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess(Bundle bundle)
    {
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GUILD_GIFT_MANAGE_EVENT, null);
        BrivoViaClientApplication.getAppInstance().showToast(adapter.context.getString(R.string.gift_is_put_away));
        // The class loader must be set before reading "data", or the GuildGiftInfo parcelable may
        // not unparcel.
        bundle.setClassLoader(GuildGiftInfo.class.getClassLoader());
        GuildGiftInfo gift = bundle.getParcelable("data");
        adapter.updateGift(position, gift);
    }

    @Override
    public void onFailure(int retCode, String msg)
    {
        adapter.showError(retCode, msg);
    }
}
