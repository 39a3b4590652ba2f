/*
 * List adapter that renders each TrumpetSelectListInfo as a row with a name, a member count, an
 * optional logo and a checkbox image that reflects the item's selection flag. The last row hides
 * its divider. The list is held by reference, so changes the owner makes to the list or to item
 * flags appear after notifyDataSetChanged. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetSelectListInfo;

import java.util.List;

public class TrumpetTargetAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, stored by assignment; null means no rows.
     */
    private List<TrumpetSelectListInfo> data;

    public TrumpetTargetAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TrumpetSelectListInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns Integer 0 when data is null; getCount is then 0, so no rows request it.
        return data == null ? 0 : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Only a new row is inflated and given a holder; recycled rows reuse the holder from
            // their tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.gm_trumpet_select_list_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TrumpetSelectListInfo info = (TrumpetSelectListInfo) getItem(position);
        viewHolder.nameView.setText(info.name);
        // Row 0 shows only userCount, such as "12"; every other row shows count over limit, such
        // as "12/50".
        if (position == 0) {
            viewHolder.countView.setText(new SpanTextBuilder(context).append(info.userCount + "").getSpannable());
        } else {
            viewHolder.countView.setText(new SpanTextBuilder(context).append(info.userCount + "/" + info.userLimit).getSpannable());
        }
        // Without a URL, any pending load for this recycled view is cancelled and its image
        // cleared, so the previous row's logo is not shown; visibility is left unchanged.
        if (!TextUtils.isEmpty(info.logoUrl)) {
            viewHolder.logoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.logoUrl, viewHolder.logoView);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.logoView);
            viewHolder.logoView.setImageDrawable(null);
        }
        // The checkbox's checked state is not used; selection is shown by swapping its button
        // drawable.
        if (info.hasItemSelected) {
            viewHolder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.submit_desc_checkbox_s));
        } else {
            viewHolder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.submit_desc_checkbox_n));
        }
        // Hides the divider under the last row only.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView nameView;
        public TextView countView;
        public ImageView logoView;
        public CheckBox checkBox;
        public View divider;

        /**
         * Looks up each child once per inflated row, so recycled rows skip findViewById.
         */
        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.group_name);
            countView = (TextView) view.findViewById(R.id.group_count);
            logoView = (ImageView) view.findViewById(R.id.group_logo);
            checkBox = (CheckBox) view.findViewById(R.id.gm_trumpet_select_checkbox);
            divider = view.findViewById(R.id.list_item_divider);
        }
    }
}
