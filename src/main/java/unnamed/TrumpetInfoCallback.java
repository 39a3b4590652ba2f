/*
 * Receives the trumpet info response and copies the remaining send count and contribution cost
 * into the fragment, then refreshes the remain display. A missing "dataList" value leaves the
 * earlier values as they were. Failures are ignored.
 */
package unnamed;

import android.os.Bundle;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetInfo;

class TrumpetInfoCallback implements RequestCallback<Bundle> {
	final TrumpetSendFragment owner;

	TrumpetInfoCallback(TrumpetSendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(Bundle resultData) {
		// The class loader is set first so the TrumpetInfo parcelable can be read from the Bundle.
		resultData.setClassLoader(TrumpetInfo.class.getClassLoader());
		TrumpetInfo info = (TrumpetInfo) resultData.getParcelable("dataList");
		if (info == null) {
			return;
		}
		owner.remainSendCount = info.remainSendCount;
		owner.costContribution = info.costContribution;
		owner.refreshRemainCount();
	}

	@Override
	public void onFailure(int errorCode, String msg) {
	}
}
