/*
 * Receives an assign result and passes the gift info listed under "failureList" to the panel,
 * along with the assign type fixed at construction; failures are ignored.
 */
package unnamed;

import android.os.Bundle;

import cn.brivovia.guild.biz.gift.model.parcel.AssignGiftInfo;
import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;

class AssignGiftCallback implements RequestCallback<Bundle> {

    final GuildGiftAdapter panel;
    final int assignType;

    AssignGiftCallback(GuildGiftAdapter panel, int assignType) {
        this.panel = panel;
        this.assignType = assignType;
    }

    @Override
    public void onSuccess(Bundle data) {
        // The cast requires the "failureList" entry to be an AssignGiftInfo; its guildGiftInfos
        // value is what gets passed to the panel.
        final GuildGiftInfo remain = ((AssignGiftInfo) data.getParcelable("failureList")).guildGiftInfos;
        panel.updateGift(assignType, remain);
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
    }
}
