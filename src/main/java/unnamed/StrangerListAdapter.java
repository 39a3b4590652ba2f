/*
 * Lists strangers who sent messages; each row shows a name, the last message text, an avatar and
 * an action label chosen from the relation with that stranger. getRelationType maps the accepted
 * and requester flags to a case that sets the label, style and background. Only the requester case
 * gets a StrangerActionClickListener, which routes taps to the listener set with
 * setItemClickListener. Rows reuse a StrangerViewHolder through the view tag, and avatars share
 * FriendListAdapter's DEFAULT_OPTIONS.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import java.util.List;

/**
 * 陌生人消息列表Adapter
 */
public class StrangerListAdapter<T extends StrangerInfo> extends
        BaseListAdapter<T> {
    /**
     * This is read once when the adapter is built, from the user signed in at that moment.
     */
    private int selfUcid = BrivoViaClientApplication
            .getAppInstance().getUserInfo().getUcid();
    /**
     * This field is package-visible so StrangerActionClickListener can read it when a tap happens;
     * while it is null, taps do nothing.
     */
    OnItemActionListener itemClickListener;

    public void setItemClickListener(OnItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemActionListener {
        void onItemAction(View view, int position);
    }

    public StrangerListAdapter(List<T> items, Context context) {
        super(items, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StrangerViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_stranger, null);
            viewHolder = new StrangerViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StrangerViewHolder) convertView.getTag();
        }

        StrangerInfo userInfo = (StrangerInfo) getItem(position);
        String nameStr = ((StrangerInfo) getItem(position)).getName();
        // Null names and message bodies become empty strings, so a recycled row never keeps the
        // previous row's text.
        nameStr = nameStr == null ? "" : nameStr;
        viewHolder.nameView.setText(nameStr);
        
        FriendMessage lastMessage = userInfo.getLastMessage();
        // The message text is empty when no last message exists.
        if (lastMessage != null) {
            String subjectStr = lastMessage.msg;
            subjectStr = subjectStr == null ? "" : subjectStr;
            viewHolder.messageView.setText(subjectStr);
        } else {
            viewHolder.messageView.setText("");
        }
        
        if (userInfo != null) {
            switch (getRelationType(userInfo)) {
            case 1:
                viewHolder.actionView.setText(R.string.im_stranger_accept);
                viewHolder.actionView.setTextAppearance(getContext(), R.style.ImStrangerAcceptText);
                viewHolder.actionView.setBackgroundResource(R.color.im_stranger_accept_text);
                // The listener is cleared because a recycled view may come from a requester row
                // that still carries its click listener.
                viewHolder.actionView.setOnClickListener(null);
                break;
            case 2:
                viewHolder.actionView.setText(R.string.im_stranger_waiting);
                viewHolder.actionView.setTextAppearance(getContext(), R.style.ImStrangerAcceptText);
                viewHolder.actionView.setBackgroundResource(R.color.im_stranger_accept_text);
                viewHolder.actionView.setOnClickListener(null);
                break;
            case 3:
                viewHolder.actionView.setText(R.string.im_stranger_added);
                // The listener captures this row's position, so each rebind replaces it with one
                // holding the current position.
                viewHolder.actionView.setOnClickListener(new StrangerActionClickListener(this, position));
                viewHolder.actionView.setTextAppearance(getContext(), R.style.ImStrangerAddedText);
                viewHolder.actionView.setBackgroundResource(R.drawable.im_stranger_added_bg);
                break;
            default:
                break;
            }
            ImageLoader.getInstance().displayImage(userInfo.getLogoUrl(),
                    viewHolder.avatarView, FriendListAdapter.DEFAULT_OPTIONS);
        }
        return convertView;
    }

    // 1: accepted, 3: requester, 2: otherwise
    private int getRelationType(StrangerInfo info) {
        // Accepted is tested first, so an accepted stranger who is also the requester gets 1.
        return info.isAccepted() ?
                1 :
                    info.isRequester() ?
                            3
                            : 2;
    }

    public class StrangerViewHolder {
        protected TextView nameView;
        private TextView messageView;
        private TextView actionView;
        private ImageView avatarView;

        StrangerViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_friends_name);
            messageView = (TextView) view.findViewById(R.id.item_msglist_message);
            actionView = (TextView) view.findViewById(R.id.item_msglist_stranger_action);
            avatarView = (ImageView) view.findViewById(R.id.item_friends_avatar);
        }
    }
}
