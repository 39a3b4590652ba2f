/*
 * Shows category items in a single or multiple choice list, with a header row at the start of each
 * run of items that share a category. The section of a position is the hash code of its item's
 * categoryTypeId, and a header appears when that position is the first one with that section.
 * Header texts come from left and right maps keyed by category type id and matched by hash. Row
 * and checkbox clicks go through listener objects to the inherited toggle, and the superclass
 * keeps the check state.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.settlegame.model.CategoryListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategorizedListAdapter<T extends CategoryListItem> extends SelectableListAdapter<T>
        implements SectionIndexer {
    /**
     * @param items       Items
     * @param context     Context
     * @param isSingleChk Choice mode, 1 for single choice
     */
    public CategorizedListAdapter(List<T> items, Context context, int isSingleChk) {
        // The choice mode must be set before setItems, because setItems resets or keeps the check
        // states depending on whether the adapter is in single choice mode.
        super(context);
        setChoiceMode(isSingleChk);
        setItems(items);
    }

    /**
     * Uses the view holder pattern.
     *
     * @param position    Position
     * @param convertView Convert view
     * @param parent      Parent view
     * @return The item view
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Rows are reused through the holder stored as the view tag. A row is inflated without a
        // parent, so the layout's root params are not applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_game_list_item, null);

            holder.headerLayout = convertView.findViewById(R.id.header_layout);
            holder.headerDivider = convertView.findViewById(R.id.header_divider);
            holder.leftText = (TextView) convertView.findViewById(R.id.txt_left);
            holder.rightText = (TextView) convertView.findViewById(R.id.txt_right);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
            holder.statusText = (TextView) convertView.findViewById(R.id.txt_sort);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryListItem categoryListItem = getItems().get(position);
        // A null item is not bound at all, so the row keeps whatever it showed before.
        if (categoryListItem != null) {
            bindSectionHeader(holder, position);

            bindCheckBox(convertView, holder, categoryListItem.state, position);

            holder.nameText.setText(categoryListItem.name);

            // The placeholder is set before the asynchronous load so a reused row does not show
            // the previous item's logo while loading.
            holder.logoView.setImageResource(R.drawable.default_icon);
            ImageLoader.getInstance()
                    .displayImage(categoryListItem.logoUrl, holder.logoView, ViewHelper.getDefaultOptions());
        }
        return convertView;
    }

    /**
     * Left header texts, keyed by category type id
     */
    private HashMap<String, String> leftTextMap;

    public HashMap<String, String> getLeftTextMap() {
        // The map is created on first use, so the getter never returns null. The setter can store
        // null, but the next getter call creates an empty map again.
        if (leftTextMap == null) {
            leftTextMap = new HashMap<String, String>(3);
        }

        return leftTextMap;
    }

    /**
     * @param leftTextMap Left text
     */
    public void setLeftTextMap(HashMap<String, String> leftTextMap) {
        this.leftTextMap = leftTextMap;
    }

    /**
     * Right header texts, keyed by category type id
     */
    private HashMap<String, String> rightTextMap;

    public HashMap<String, String> getRightTextMap() {
        if (rightTextMap == null) {
            rightTextMap = new HashMap<String, String>(3);
        }

        return rightTextMap;
    }

    /**
     * @param rightTextMap Right text
     */
    public void setRightTextMap(HashMap<String, String> rightTextMap) {
        this.rightTextMap = rightTextMap;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public Object[] getSections() {
        // There are no section labels. Only the hash-based position and section lookups below are
        // used, by the header binding.
        return new Object[0];
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first index whose type id hash equals section, or -1.
        // With type ids "0", "0", "1", positions 0 and 1 map to section 48 and position 2 maps to
        // 49. So getPositionForSection(48) is 0 and getPositionForSection(49) is 2.
        for (int i = 0; i < getCount(); i++) {
            String sortKey = getItems().get(i).categoryTypeId;
            if (sortKey.hashCode() == section) {
                return i;
            }
        }

        return -1;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition(int position) {
        // The item at position must exist and have a non-null categoryTypeId.
        return getItems().get(position).categoryTypeId.hashCode();
    }

    /**
     * @param key Key
     * @return Hashcode
     */
    public int hashOfKey(String key) {
        return key.hashCode();
    }

    /**
     * @param key key
     * @return The right text
     */
    private String getRightText(int key) {
        // The section is only an int, so the key is found by comparing hashes. If no key matches,
        // an empty string is returned.
        for (Map.Entry<String, String> entry : getRightTextMap().entrySet()) {
            if (hashOfKey(entry.getKey()) == key) {
                return entry.getValue();
            }
        }
        return "";
    }

    /**
     * @param key key
     * @return The left text
     */
    private String getLeftText(int key) {
        // For key "0", the stored value is a format string that gets the item count. For example,
        // "%d games" with 12 items gives "12 games".
        for (Map.Entry<String, String> entry : getLeftTextMap().entrySet()) {
            if (hashOfKey(entry.getKey()) == key) {
                // The "0" category's text is formatted with the item count
                return entry.getKey().equals("0")
                        ? String.format(entry.getValue(), getCount()) : entry.getValue();
            }
        }
        // Categories with no entry get an empty header text.
        return "";
    }

    /**
     * @param convertView Target view
     * @param holder      ViewHolder
     * @param state       Game state
     * @param position    Item position
     */
    private void bindCheckBox(View convertView, ViewHolder holder, final int state,
                              final int position) {
        // In multiple choice mode, items in state 1 show a status label instead of a checkbox
        if (state == 1 && !isSingleChoice()) {
            // The click listener is removed and the row is made unclickable, so a reused row
            // cannot toggle through a listener left from an earlier binding.
            holder.statusText.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        } else {
            holder.statusText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);

            final CheckBox cb = holder.checkBox;
            // Clicks on the row and on the checkbox both call toggle with the same position.
            convertView.setOnClickListener(new CheckBoxClickListener2(this, position, cb));
            holder.checkBox.setOnClickListener(new ItemClickListener3(this, position));
            // The checkbox is set from the adapter's state each time, because a reused row may
            // still show the state of another item.
            holder.checkBox.setChecked(this.isChecked(position));
        }
    }

    /**
     * @param holder   ViewHolder
     * @param position Item position
     */
    private void bindSectionHeader(ViewHolder holder, int position) {
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            // A header shows only on the first row of each section.
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.headerDivider.setVisibility(View.VISIBLE);
            if (position == 0) {
                // On the first row, the header layout is hidden but its divider stays visible. The
                // texts are still set.
                holder.headerLayout.setVisibility(View.GONE);
            }
            holder.leftText.setText(getLeftText(section));
            holder.rightText.setText(getRightText(section));
        } else {
            // Other rows in the section hide both the header layout and the divider.
            holder.headerLayout.setVisibility(View.GONE);
            holder.headerDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Caches one row's child views. It is created once per inflated row and stored as the row's
     * tag.
     */
    public class ViewHolder {
        View headerLayout;
        View headerDivider;
        TextView leftText;

        TextView rightText;

        ImageView logoView;

        TextView nameText;

        TextView statusText;

        CheckBox checkBox;

        protected ViewHolder() {
        }
    }

}
