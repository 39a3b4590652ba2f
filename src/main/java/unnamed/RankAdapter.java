/*
 * Adapter for a row of rank tags that colors the selected tag and reports taps to a
 * CategoryRankPage.RankTagListener. It keeps its own copy of the items and a selected index. Each
 * tap updates the index, redraws the row and passes the item's tag and the clicked view to the
 * listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.velritia.cn.model.pojo.RankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单分类标签栏
 */
public class RankAdapter extends BaseAdapter implements View.OnClickListener {

  LayoutInflater inflater;
  private Context context = null;
  private CategoryRankPage.RankTagListener listener = null;
  private List<RankInfo> items = new ArrayList<RankInfo>();
  // 该索引从0开始
  private int selectedIndex = 0;

  public RankAdapter(Context context, CategoryRankPage.RankTagListener listener) {
    this.context = context;
    this.listener = listener;
    inflater = LayoutInflater.from(context);
  }

  public void setItems(List<RankInfo> data) {
    items.clear();
    items.addAll(data);
    // 默认选中第一个
    selectedIndex = 0;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int index) {
    return items.get(index);
  }

  @Override
  public long getItemId(int id) {
    return id;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = inflater.inflate(R.layout.rank_textview, null);
      // The adapter itself is the click listener and is attached only when a view is inflated.
      // Reused views keep it, and the position tag set below is refreshed on each bind.
      view.setOnClickListener(this);
    }
    RankInfo item = (RankInfo) getItem(position);
    TextView nameTextView = (TextView) view.findViewById(R.id.name);
    nameTextView.setText(item.name);
    view.setTag(position);
    if (selectedIndex == position) {
      nameTextView.setTextColor(Color.rgb(71, 199, 198));
    } else {
      nameTextView.setTextColor(Color.rgb(103, 103, 103));
    }
    return view;
  }

  @Override
  public void onClick(View v) {
    // The tag holds the position from the last getView, so a tap on a recycled view reports its
    // current item.
    selectedIndex = (Integer) v.getTag();
    notifyDataSetChanged();
    if (listener != null) {
      RankInfo item = (RankInfo) getItem(selectedIndex);
      listener.onRankTagChanged(item.tag);
      listener.onClick(v);
    }
  }

  public void setSelectedPosition(int position) {
    // Does not call notifyDataSetChanged, so the new color shows only on the next redraw.
    selectedIndex = position;
  }

}
