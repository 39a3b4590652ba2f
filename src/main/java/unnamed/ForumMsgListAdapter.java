/*
 * Backs the message list with an in-memory list of ForumMsgListObj that the fragment replaces or
 * extends, then refreshes with notifyDataSetChanged. getView reuses rows through a ViewHolder kept
 * as the row tag and fills in the formatted time and a message cut to fit beside it. Deletions
 * find a row by message id before removing it by position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.velritia.cn.model.parcel.forum.ForumMsgListObj;

import java.util.ArrayList;

/**
 * 消息列表适配器
 */
public class ForumMsgListAdapter extends BaseAdapter {
    private ArrayList<ForumMsgListObj> items = new ArrayList<ForumMsgListObj>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list object itself, not a copy, so later changes on either side are
     * shared; callers still have to call notifyDataSetChanged.
     */
    public void setItems(ArrayList<ForumMsgListObj> items) {
        this.items = items;
    }

    public void addItems(ArrayList<ForumMsgListObj> items) {
        this.items.addAll(items);
    }

    /**
     * Linear scan that returns the first position whose id matches, or -1 when none does.
     */
    public int findPositionById(int id) {
        for (int i = 0; i < this.items.size(); i++) {
            ForumMsgListObj item = this.items.get(i);
            if (item.id == id) {
                return i;
            }

        }
        return -1;
    }

    public void removeItem(int position) {
        this.items.remove(position);
    }

    public int getCount() {
        return items.size();
    }

    public ForumMsgListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public ForumMsgListObj getItemAt(int position) {
        // Gives null for any position outside 0..count-1 instead of throwing, so callers may pass
        // -1 or query an empty list.
        if (position >= getCount() || position <= -1) {
            return null;
        }
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    private float textSize;

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.forum_message_list_item_layout, null);
            holder = new ViewHolder();
            holder.messageView = (TextView) convertView.findViewById(R.id.messageTxt);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeTxt);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        ForumMsgListObj item = items.get(position);

        if (holder != null && item != null) {
            holder.timeView.setText(TimeFormatter.format(item.dateLine, item.serverTime));

            // textSize holds the value of JsonUtils2.getScreenWidth, fetched on the first bind
            // only, with 0 marking it as not yet read.
            if (textSize == 0) {
                textSize = JsonUtils2.getScreenWidth(context);
            }
            bindEllipsizedText(holder.messageView, textSize, JsonUtils2.measureTextWidth(null,
                    holder.timeView.getText().toString(), holder.timeView.getTextSize()), item.message);
        }
        return convertView;
    }

    public ArrayList<ForumMsgListObj> getItems() {
        return items;
    }

    private void bindEllipsizedText(TextView messageView, float textSize, float timeWidth, String message) {
        Paint paint = messageView.getPaint();
        paint.setTextSize(messageView.getTextSize());
        CharSequence html = Html.fromHtml(message);
        // Allowed width is twice that screen value minus 2.5 times the time label's width; with
        // 1080 px and a 100 px label, 2160 - 250 = 1910 px of text is kept before it ends in an
        // ellipsis.
        CharSequence ellipsized = TextUtils.ellipsize(html, (TextPaint) paint, (textSize * 2) - (timeWidth * 2.5f)
                , TextUtils.TruncateAt.END);
        messageView.setText(ellipsized);
    }

    class ViewHolder {
        TextView messageView;
        TextView timeView;
    }

}
