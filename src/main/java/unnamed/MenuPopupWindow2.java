/*
 * A full-width dropdown menu built on PopupWindow. Items are kept in a list and shown through an
 * inner adapter, which is created on the first show and refreshed on later shows or additions. A
 * tapped row is reported to the listener, a copy of its stat info is sent, and the menu dismisses
 * itself. Each item can show a dot, a count or an icon badge.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.velritia.cn.biz.stat.StatInfo;

import java.util.ArrayList;

public class MenuPopupWindow2 extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Receives the menu together with the tapped item, before the menu reports stats and
     * dismisses.
     */
    public interface ItemClickListener {
        void onItemSelected(MenuPopupWindow2 menu, Item item);
    }

    private ListView listView;
    private ItemAdapter adapter;
    private ItemClickListener listener;
    /**
     * List order is display order, and adapter positions index straight into this list.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private Context context;

    public MenuPopupWindow2(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the window focusable and dismissible by outside touches. The empty BitmapDrawable
     * gives the window a non-null background, which PopupWindow relies on for outside-touch
     * handling on older platforms.
     */
    private void init() {
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        setupView();
    }

    /**
     * Parameters are ordered (id, title, icon), while Item's constructor takes (id, icon, text).
     */
    public void addItem(int id, String title, int iconResId) {
        Item item = new Item(id, iconResId, title);
        addEntry(item);
    }

    /**
     * Null items are skipped. Items added while the menu is hidden appear on the next show,
     * because every show method refreshes the adapter.
     */
    public void addEntry(Item item) {
        if (item != null) {
            items.add(item);
        }

        if (isShowing()) {
            refreshAdapter();
        }
    }

    /**
     * The adapter is created lazily on first use and attached to the list; later calls only ask it
     * to redraw.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ItemAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A tap on the left_hole area dismisses the menu. The content is full width with wrapped
     * height.
     */
    private void setupView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.nn_menu_popup_window_2, null);
        rootView.findViewById(R.id.left_hole).setOnClickListener(new DismissClickListener3(this));
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView);
    }

    /**
     * An empty hook called after each show, which subclasses can override.
     */
    public void onShown() {

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The scroll workaround and adapter refresh run before showing, so the list already has
        // its rows when the window is measured.
        PopupManager.applyScrollWorkaround(this);
        refreshAdapter();
        super.showAsDropDown(anchor, xoff, yoff);
        onShown();
    }

    @Override public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        PopupManager.applyScrollWorkaround(this);
        refreshAdapter();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        onShown();
    }

    /**
     * Unlike the dropdown variants, this shows first, refreshes afterwards, and does not apply the
     * scroll workaround.
     */
    @Override public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        refreshAdapter();
        onShown();
    }

    /**
     * Calls the listener first, then reports stats, then dismisses. The stat info is cloned before
     * reporting so the item's own object is not handed over. If cloning fails, the report is
     * skipped silently.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = items.get(position);
        if (this.listener != null) {
            this.listener.onItemSelected(this, item);
        }
        if (item.statInfo != null) {
            try {
                StatInfo statInfoCopy = (StatInfo) item.statInfo.clone();
                StatHelper.reportStat(statInfoCopy);
            } catch (CloneNotSupportedException ignored) {
            }
        }
        dismiss();
    }

    /**
     * The constructor sets badgeType to 0, replacing the field's initial 2. A new item therefore
     * falls into the hidden-badge branch until the caller sets badgeType and badgeVisible.
     */
    public static class Item {
        public int badgeType = 2;
        public boolean badgeVisible = false;
        public int badgeCount = 0;
        public int id;
        public int iconRes;
        public String text;
        public StatInfo statInfo;

        public Item(int id, int iconRes, String text) {
            this.id = id;
            this.iconRes = iconRes;
            this.text = text;
            this.badgeType = 0;
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView countView;
        BadgeTextView badge;
        View dotView;
    }

    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle. Its BadgeTextView wraps
            // the count view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.nn_menu_popup_window_2_item, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_text);
                holder.countView = (TextView) convertView.findViewById(R.id.item_badge_count_view);
                holder.badge = new BadgeTextView(context, holder.countView);
                holder.dotView = convertView.findViewById(R.id.item_dot);
                convertView.setBackgroundResource(R.drawable.im_menu_item_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Item item = items.get(position);
            if (item == null) {
                return convertView;
            }

            holder.iconView.setImageResource(item.iconRes);
            holder.titleView.setText(item.text);

            // The dot is reset first so a recycled row that showed one does not keep it. Each
            // branch below then sets the badge itself.
            holder.dotView.setVisibility(View.GONE);
            if (item.badgeVisible) {
                // Badge types are 1 for a dot, 2 for a count and 3 for a recommend icon; any other
                // type hides the badge.
                switch (item.badgeType) {
                    case 1:
                        // dot
                        holder.dotView.setVisibility(View.VISIBLE);
                        holder.badge.hide();
                        break;
                    case 2: {
                        // count
                        holder.badge.setBackgroundResource(R.drawable.nn_badge_default_2_bg);
                        holder.badge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        // Counts above 99 collapse, so 100 shows "99+" while 99 and 0 show as
                        // written.
                        String countText = item.badgeCount > 99 ? "99+" : String.valueOf(item.badgeCount);
                        holder.badge.setText(countText);
                        holder.badge.setGravity(Gravity.CENTER);
                        holder.badge.setBadgePosition(5);
                        holder.dotView.setVisibility(View.GONE);
                        holder.badge.show();
                    }
                        break;
                    case 3:
                        // icon
                        holder.badge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nn_badge_recommend, 0, 0, 0);
                        holder.badge.setGravity(Gravity.CENTER);
                        holder.badge.setBadgePosition(5);
                        holder.badge.show();
                        // The icon badge has its background removed after it is shown, leaving
                        // only the compound drawable visible.
                        holder.badge.setBackgroundResource(0);
                        break;
                    default:
                        holder.badge.hide();
                        break;
                }
            } else {
                holder.badge.hide();
            }

            return convertView;
        }
    }
}
