/*
 * Receives guild info for GuildGiftManageFragment. On success, if the fragment is still added, it
 * hides loading, ends the pull refresh, clears refreshing and shows the remaining contribution. On
 * failure it ends the refresh, clears refreshing and binds a retry view to the fragment.
 */
package unnamed;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

class GuildInfoLoadCallback implements GuildManager.GuildInfoCallback {
	final GuildGiftManageFragment fragment;

	GuildInfoLoadCallback(GuildGiftManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGuildInfo(GuildInfo info) {
		if (fragment.isAdded()) {
			ViewHelper.setLoadingVisible(fragment.loadingView, false);
			fragment.pullRefreshLayout.refreshComplete();
			fragment.refreshing = false;

			SpanTextBuilder remainBuilder = new SpanTextBuilder(fragment.getBaseActivity());
			remainBuilder.setColorRes(R.color.common_f_1).append(fragment.app.getString(R.string.remain_contribution)).setColorRes(R.color.yellow)
					.append(String.valueOf(info.remainContribution));
			fragment.contributionText.setText(remainBuilder.getSpannable());
		}
	}

	@Override
	public void onFailure() {
		fragment.pullRefreshLayout.refreshComplete();
		fragment.refreshing = false;
		ViewHelper.bindRetryView(fragment.loadingView, fragment);
	}
}
