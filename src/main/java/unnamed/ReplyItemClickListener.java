/*
 * Opens a tapped reply. It logs one stat for the signed-in user's own list and another, carrying
 * userId, for someone else's list. It then fills a URL template and passes the reply's special
 * flag, tid and pid to the fragment.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.model.parcel.forum.MyReply;

class ReplyItemClickListener implements AdapterView.OnItemClickListener {
    final MyActivityFragment owner;
    ReplyItemClickListener(MyActivityFragment owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.app.getUserInfo().getUcid() == owner.userId){
            StatManager.getInstance().addStatWithAllValues(
                    "detail_activitie","wdtz_hf","","");
        } else {
            StatManager.getInstance().addStatWithAllValues(
                    "detail_activitie","tdtz_hf",String.valueOf(owner.userId),"");
        }
        // Swaps in pid for {replyId} and tid for {topicId}: with pid 42 and tid 7, a template
        // "t={topicId}&p={replyId}" becomes "t=7&p=42".
        String detailUrl = owner.replyUrlPrefix.toString().replace(
                "{replyId}", "" + owner.replies.get(position).pid).replace(
                "{topicId}", "" + owner.replies.get(position).tid);
        owner.openThreadOrUrl(owner.replies.get(position).special,
                owner.replies.get(position).tid,
                owner.replies.get(position).pid, detailUrl);
    }
}
