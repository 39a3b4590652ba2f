/*
 * Handles the reply to GroupMemberLevelFragment's level-name request. Both paths clear the loading
 * state on the retry view. A reply with code 2000000 writes each returned name into the
 * description view for its level id. Any other code, or a transport error, shows a toast when
 * there is a message and binds the retry view so that a tap reloads.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.GroupMemberLevel;

class LevelNamesRequestListener implements RequestManager.RequestListener {
    final GroupMemberLevelFragment fragment;

    LevelNamesRequestListener(GroupMemberLevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(fragment.retryView, false);
        // Must be set before getParcelableArray so the GroupMemberLevel entries can be
        // unparcelled.
        resultData.setClassLoader(GroupMemberLevel.class.getClassLoader());
        // A missing code reads as 0 and takes the else branch.
        long code = resultData.getLong("code");
        if (code == 2000000L) {
            Parcelable[] levels = resultData.getParcelableArray("level_names");
            // A null array leaves all six views as they were and binds no retry view.
            if (levels != null) {
                int count = levels.length;
                for (int i = 0; i < count; i++) {
                    GroupMemberLevel level = (GroupMemberLevel) levels[i];
                    // Ids 1 to 6 map to the six views and other ids are skipped; with duplicates
                    // the last one wins, and levels missing from the array keep their text.
                    // Example: [(2,"A"), (9,"B"), (2,"C")] leaves level 2 showing "C" and ignores
                    // 9.
                    switch (level.levelId) {
                        case 1:
                            fragment.level1Text.setText(level.levelName);
                            break;
                        case 2:
                            fragment.level2Text.setText(level.levelName);
                            break;
                        case 3:
                            fragment.level3Text.setText(level.levelName);
                            break;
                        case 4:
                            fragment.level4Text.setText(level.levelName);
                            break;
                        case 5:
                            fragment.level5Text.setText(level.levelName);
                            break;
                        case 6:
                            fragment.level6Text.setText(level.levelName);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            String msg = resultData.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                BrivoViaClientApplication.getAppInstance().showToastWithDuration(msg, R.drawable.toast_default_icon);
            }
            // Binds the retry view so a tap runs loadLevelNames again.
            ViewHelper.bindRetryView(fragment.retryView, fragment);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        ViewHelper.setLoadingVisible(fragment.retryView, false);
        ViewHelper.bindRetryView(fragment.retryView, fragment);
        // The status code and raw message pass through ErrorMessages.resolveMessage first; an
        // empty result shows no toast.
        message = ErrorMessages.resolveMessage(statusCode, message);
        if (!TextUtils.isEmpty(message)) {
            BrivoViaClientApplication.getAppInstance().showToastWithDuration(message, R.drawable.toast_default_icon);
        }
    }
}
