/*
 * Backs a list view of GiftApproveInfo rows, each with a tappable user name and a content line.
 * getView casts the item at each position to GiftApproveInfo, so the list given to setItems must
 * hold that type whatever T is. bindView either reuses or inflates a row and caches its ViewHolder
 * in the view tag. fillItem then writes the item into the holder's views.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.todo.model.GiftApproveInfo;

import java.util.List;

public class GiftApproveAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<T> items;
    private Resources resources;

    public GiftApproveAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * @return 适配器中的数据
     */
    public List<T> getItems() {
        return this.items;
    }

    /**
     * 清除适配器的数据
     */
    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows until setItems is called.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? 0 : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView((GiftApproveInfo) getItem(position), position, convertView, parent);
    }

    protected View bindView(GiftApproveInfo item, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
        // for each inflated row.
        if (convertView == null) {
            convertView = inflateItemView();
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        fillItem(holder, item);

        return convertView;
    }
    private void fillItem(GiftApproveAdapter<T>.ViewHolder holder, GiftApproveInfo item) {
        if (holder.nameView != null) {
            // LinkMovementMethod is what delivers touches to the ClickableTextSpan. Without it the
            // name is still shown, but tapping it does nothing.
            holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = new SpannableString(item.userName);
            ClickableTextSpan span = new ClickableTextSpan(context, spannableString.toString(), context.getResources().getColor(R.color.tc_default), new GiftApproveUserClickListener(this, item));
            span.setUnderlineEnabled(false);
            // The span covers the whole name, from 0 to its length: a five-character name gets a
            // span over positions 0 to 5. A tap runs GiftApproveUserClickListener for this item.
            spannableString.setSpan(span, 0, item.userName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.nameView.setText(spannableString);
        }
        if (holder.contentView != null) {
            holder.contentView.setText(item.content);
        }
    }

    private View inflateItemView() {
        return inflater.inflate(R.layout.item_gift_approve_packet, null);
    }

    private GiftApproveAdapter<T>.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }


    public class ViewHolder {
        public TextView nameView;
        public TextView contentView;


        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.user_name);
            contentView = (TextView) view.findViewById(R.id.user_text);
        }
    }
}
