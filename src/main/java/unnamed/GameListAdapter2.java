/*
 * Adapter backed by a mutable list of GameItems. Count, items and getItems all read that same
 * list, which getItemList exposes for callers to fill. Ids are positions, getItem returns null
 * past the end, and getView hands back the recycled view unchanged.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表数据源
 */
public class GameListAdapter2 extends BaseGameListAdapter {

    public static int TYPE_ITEM = 0;
    public static int TYPE_FOOTER = 1;
    private List<GameItem> items = new ArrayList<GameItem>();

    public List<GameItem> getItemList() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public List<GameItem> getItems() {
        return getItemList();
    }

    protected GameListAdapter2() {
        super(null);
    }
}
