/*
 * Applies a target list result to the owning fragment. On success it hides the loading view,
 * stores and shows the new list, then re-marks earlier choices. On failure it shows a toast when a
 * message resolves, otherwise it turns the loading view into a retry control.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetSelectListInfo;

class TargetListResponse implements RequestCallback<Bundle> {
    final TargetListCallback owner;

    TargetListResponse(TargetListCallback targetListCallback) {
        owner = targetListCallback;
    }

    @Override
    public void onSuccess(Bundle e) {
        ViewHelper.setLoadingVisible(owner.owner.loadingView, false);
        // Needed before reading parcelables of this model type from the bundle.
        e.setClassLoader(TrumpetSelectListInfo.class.getClassLoader());
        owner.owner.targetList = e.getParcelableArrayList("dataList");
        owner.owner.adapter.setData(owner.owner.targetList);
        owner.owner.adapter.notifyDataSetChanged();
        // Must follow the list swap, since it flags items in the new targetList.
        owner.owner.restoreSelection();
    }

    @Override
    public void onFailure(int code, String msg) {
        String errorMessage = ErrorMessages.resolveMessage(code, msg);
        if (!TextUtils.isEmpty(errorMessage)) {
            owner.owner.app.showToast(errorMessage);
        } else {
            ViewHelper.bindRetryView(owner.owner.loadingView, owner.owner);
        }
    }
}
