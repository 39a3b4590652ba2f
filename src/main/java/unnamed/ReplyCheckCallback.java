/*
 * Acts only on the second result of a reply check for one theme; the first and third results are
 * ignored. It stores the result on the forum. If replying is allowed, it logs a stat with the
 * forum id and sends a reply request for the theme's tid with an empty string argument. Otherwise
 * it shows the check toast, and an error shows the same toast. The checking flag is not changed
 * here.
 */
package unnamed;

import app.velritia.cn.biz.forum.CheckPostResult;
import app.velritia.cn.biz.forum.NativeForum;
import app.velritia.cn.model.parcel.forum.Theme;

public class ReplyCheckCallback implements CheckPostRequester.CheckPostCallback {
    final NativeForum forum;
    final Theme theme;

    public ReplyCheckCallback(NativeForum forum, Theme theme) {
        this.forum = forum;
        this.theme = theme;
    }

    @Override
    public void onFirstResult(CheckPostResult result) {
    }

    @Override
    public void onSecondResult(CheckPostResult result) {
        NativeForum.setCheckPostResult(forum, result);
        // canReply reads the result stored on the line above, so the two calls must stay in this
        // order.
        if (NativeForum.canReply(forum)) {
            StatManager.getInstance().addStatWithAllValues("btn_reply",
                    "bksy_all", forum.forumId + "", "");
            ForumNotifyHandler.getInstance().sendReply(forum.forumInfo.fid,
                    forum.forumInfo.gameId, theme.tid, "", NativeForum.getCheckPostResult(forum));
        } else {
            NativeForum.getApp(forum).showToast(NativeForum.getApp(forum).getString(R.string.forum_post_check_listener_toast));
        }
    }

    @Override
    public void onThirdResult(CheckPostResult result) {
    }

    @Override
    public void onError() {
        NativeForum.getApp(forum).showToast(NativeForum.getApp(forum).getString(R.string.forum_post_check_listener_toast));
    }

    @Override
    public void onCancel() {
    }
}
