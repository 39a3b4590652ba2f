/*
 * Receives guild info fetched for GuildInfoEditFragment. On failure it turns the loading view into
 * a retry view. On success it hides loading, stores guildInfo, remainRenameTime and guildId on the
 * fragment, and copies the values into whichever views exist.
 */
package unnamed;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

/**
 * Callback to fill guild Info data.
 * 
 */
class GuildInfoLoadCallback3 implements GuildManager.GuildInfoCallback {

    private final GuildInfoEditFragment fragment;

    GuildInfoLoadCallback3(GuildInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        ViewHelper.bindRetryView(fragment.loadingView, fragment);
    }

    @Override
    public void onGuildInfo(GuildInfo guildInfo) {
       ViewHelper.setLoadingVisible(fragment.loadingView, false);
        fragment.remainRenameTime = guildInfo.remainRenameTime;
        // This object becomes the baseline that hasUnsavedChanges() compares against.
        fragment.guildInfo = guildInfo;
        if (fragment.nameView != null) {
            fragment.nameView.setText(guildInfo.name);
        }
        fragment.guildId = guildInfo.guildID;
        if (fragment.idView != null) {
            fragment.idView.setText("ID:" + guildInfo.guildID);
        }
        if (fragment.levelView != null) {
            fragment.levelView.setText("LV" + guildInfo.level);
        }
        if (fragment.prefixEdit != null) {
            fragment.prefixEdit.setText(guildInfo.prefix);
        }
        if (fragment.sloganEdit != null) {
            fragment.sloganEdit.setText(guildInfo.slogan);
        }
        if (fragment.summaryEdit != null) {
            fragment.summaryEdit.setText(guildInfo.summary);
        }
        fragment.loadLevelImage(guildInfo.levelImageUrl);
        // The logo and background loaders skip URLs equal to the ones already shown, and they
        // update the fragment's URLs that a save sends.
        fragment.loadLogoImage(guildInfo.logoUrl);
        fragment.loadBackgroundImage(guildInfo.backgroundImageUrl);
    }
    
}
