/*
 * Backs a list of JoinGuildApproveInfo rows. Each row shows the applicant's name followed by an
 * application text, with only the name tappable, plus a tappable quit count when that count is
 * nonzero. getView casts each item to JoinGuildApproveInfo, so setItems must be given that type.
 * Rows keep their ViewHolder in the view tag, and fillItem rewrites every field on each bind.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.todo.model.JoinGuildApproveInfo;

import java.util.List;

public class JoinGuildApproveAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<T> items;
    private Resources resources;

    public JoinGuildApproveAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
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
        return bindView((JoinGuildApproveInfo) getItem(position), position, convertView, parent);
    }

    protected View bindView(JoinGuildApproveInfo item, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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

    private void fillItem(JoinGuildApproveAdapter<T>.ViewHolder holder, JoinGuildApproveInfo item) {
        if (holder.nameView != null) {
            // SpanTextBuilder joins the name, coloured tc_978, and the join_guild_apply string
            // into one text. The click span added next is laid over that combined text.
            SpanTextBuilder builder = new SpanTextBuilder(context);
            builder.append(item.userName).setColorRes(R.color.tc_978).append(context.getString(R.string.join_guild_apply));

            holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = new SpannableString(builder.getSpannable());
            ClickableTextSpan span = new ClickableTextSpan(context, spannableString.toString(), context.getResources().getColor(R.color.tc_default), new JoinGuildUserClickListener(this, item));
            span.setUnderlineEnabled(false);
            // The click span ends at userName.length(), so only the name part opens the user page.
            // For a four-character name only positions 0 to 4 react; the application text after it
            // does not.
            spannableString.setSpan(span, 0, item.userName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.nameView.setText(spannableString);
        }
        if (item.quitCount != 0) {
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Replaces the view's layout parameters with wrap-content ones and a 30dp top margin,
            // converted to pixels for the screen density: at density 2.0 that is 60 pixels. Any
            // rules the layout file gave this view are not kept.
            relParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics()), 0, 0);
            holder.quitCountView.setLayoutParams(relParams);
            holder.quitCountView.setVisibility(View.VISIBLE);
            // The count is formatted into the join_guild_quit_count string. The whole result
            // becomes one underlined tc_edit span that opens the quit details through
            // JoinGuildDetailClickListener.
            String quitCountText = String.format(context.getString(R.string.join_guild_quit_count),item.quitCount);
            holder.quitCountView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString quitCountStr = new SpannableString(quitCountText);
            ClickableTextSpan quitSpan = new ClickableTextSpan(context, quitCountStr.toString(), context.getResources().getColor(R.color.tc_edit), new JoinGuildDetailClickListener(this, item));
            quitSpan.setUnderlineEnabled(true);
            quitCountStr.setSpan(quitSpan, 0, quitCountText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.quitCountView.setText(quitCountStr);
        } else {
            // Hiding the view on a zero count is needed because a recycled row may still show an
            // earlier item's count.
            holder.quitCountView.setVisibility(View.GONE);
        }
    }

    private View inflateItemView() {
        return inflater.inflate(R.layout.item_gift_approve_packet, null);
    }

    private JoinGuildApproveAdapter<T>.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }


    public class ViewHolder {
        public TextView nameView;
        public TextView quitCountView;


        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.user_name);
            // quitCountView is the user_text view of the item_gift_approve_packet layout, the same
            // view GiftApproveAdapter fills with content.
            quitCountView = (TextView) view.findViewById(R.id.user_text);
        }
    }
}
