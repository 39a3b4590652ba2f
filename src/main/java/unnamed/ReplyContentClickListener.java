/*
 * Handles a tap on a reply's content. It records a stat tagged by whether the listed user is the
 * signed-in one, fills the adapter's URL template with the reply's ids, and lets the adapter open
 * the reply.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.forum.MyReply;

class ReplyContentClickListener implements View.OnClickListener {

    final ReplyListAdapter owner;

    final MyReply reply;

    ReplyContentClickListener(ReplyListAdapter owner,MyReply reply){
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        if (BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() == owner.userId) {
            StatManager.getInstance().addStatWithAllValues(
                    "detail_activitie", "wdtz_hf", "", "");
        } else {
            StatManager.getInstance().addStatWithAllValues(
                    "detail_activitie", "tdtz_hf",
                    String.valueOf(owner.userId), "");
        }
        // urlTemplate has to be set first; for example, tid 5 and pid 9 turn {topicId} into 5 and
        // {replyId} into 9.
        String url = owner.urlTemplate.toString()
                .replace("{replyId}", ""+reply.pid)
                .replace("{topicId}", ""+reply.tid);
        owner.openReply(reply.special,reply.tid, reply.pid, url);
    }
}
