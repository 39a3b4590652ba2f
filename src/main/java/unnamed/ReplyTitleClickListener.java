/*
 * Handles a tap on a reply's original thread title. It records a stat tagged by whether the listed
 * user is the signed-in one, then opens the whole thread.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.forum.MyReply;

class ReplyTitleClickListener implements View.OnClickListener {

    final ReplyListAdapter owner;

    final MyReply reply;

    ReplyTitleClickListener(ReplyListAdapter owner,MyReply reply){
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        if (BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() == owner.userId) {
            StatManager.getInstance().addStatWithAllValues(
                    "detail_activitie", "wdtz_hfytz", "", "");
        } else {
            StatManager.getInstance().addStatWithAllValues(
                    "detail_activitie", "tdtz_hfytz",
                    String.valueOf(owner.userId), "");
        }
        // replyId is filled with 0 and -1 is passed to openReply, which makes a special-0 reply
        // open the thread detail rather than a single post.
        String url = owner.urlTemplate.toString()
                .replace("{replyId}", "0")
                .replace("{topicId}", ""+reply.tid);
        owner.openReply(reply.special,reply.tid, -1, url);
    }
}
