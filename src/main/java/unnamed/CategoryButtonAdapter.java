/*
 * Supplies one Button per category to an AdapterView and keeps at most one of them highlighted. A
 * click reads the button's position from its tag and redraws. It then sets the selection of every
 * other adapter in the peer list to -1, and reports the category's mark and the clicked view to
 * the callback. Selection is exclusive across adapters only among those passed to setPeerAdapters.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.velritia.cn.model.pojo.CategoryInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 允许同时只能选择一个分类 
 */
public class CategoryButtonAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context = null;
	/**
	 * -1 means no category is selected; any value outside 0..count-1 highlights nothing.
	 */
	private int selectedPosition = -1;
	private CategoryRankPage.CategoryTagListener callback = null;
	public List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
	/**
	 * Holds the caller's list by reference, not a copy. The list may include this adapter, which
	 * onClick skips.
	 */
	private List<CategoryButtonAdapter> peerAdapters = new LinkedList<CategoryButtonAdapter>();
	
	private int backgroundResId = R.drawable.category_button_bg;
	private int textSizeSp = 16;
	private int textColorResId = R.color.category_button_text;
	
 	public CategoryButtonAdapter(Context context, CategoryRankPage.CategoryTagListener callback) {
 		this.context = context;
 		this.callback = callback;
 	}
 	
 	public void setBackgroundResId(int backgroundResId) {
 		this.backgroundResId = backgroundResId;
 	}
 	
 	public void setTextColorResId(int textColorResId) {
 		this.textColorResId = textColorResId;
 	}
 	
 	public void setTextSizeSp(int textSizeSp) {
 		this.textSizeSp = textSizeSp;
 	}
 	
 	public void setCategories(List<CategoryInfo> categories) {
 		// Copies into the owned list, so later changes to the caller's list do not reach the
 		// adapter. selectedPosition is not reset, so afterwards it may highlight a different
 		// category.
 		this.categories.clear();
 		this.categories.addAll(categories);
 		notifyDataSetChanged();
 	}
 	
 	public void setPeerAdapters(List<CategoryButtonAdapter> peerAdapters) {
 		this.peerAdapters = peerAdapters;
 	}
 	
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button button = null;
		if (convertView == null) {
			button = new Button(context);
		    button.setGravity(Gravity.CENTER); 
		    // Converts 35dp to pixels with the display density; for example, density 2.0 gives
		    // 70px.
		    button.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources().getDisplayMetrics()));
		    button.setFocusable(false);
		    button.setOnClickListener(this);
		    // Styling is applied only when a new Button is built, and recycled buttons keep their
		    // original style. The style setters therefore only affect buttons created after they
		    // are called.
		    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
		    button.setBackgroundResource(backgroundResId);
		    button.setPadding(0, 0, 0, 0);
		} else {
			button = (Button) convertView;
		}
		
		CategoryInfo category = (CategoryInfo) getItem(position);
		button.setText(category.name);	
		// onClick reads this position tag back to find the clicked category.
		button.setTag(position);
		if (selectedPosition == position) {
			button.setTextColor(context.getResources().getColor(textColorResId));
			button.setSelected(true);
		} else {
			// Unselected buttons use a fixed gray, RGB 103,103,103.
			button.setTextColor(Color.rgb(103, 103, 103));
			button.setSelected(false);
		}
		return button;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();	
	}
	
	@Override
	public void onClick(View v) {
		// With no callback set, a click changes nothing, not even the highlight.
		if (callback != null) {
			selectedPosition = (Integer) v.getTag();
			CategoryInfo category = (CategoryInfo) getItem(selectedPosition);
			notifyDataSetChanged();
			for (CategoryButtonAdapter category_adapter : peerAdapters){
				// CategoryButtonAdapter does not override equals, so this is an identity check
				// that leaves this adapter's new selection alone.
				if(!category_adapter.equals(CategoryButtonAdapter.this)){
					category_adapter.setSelectedPosition(-1);
				}
			}
			callback.onCategoryTagChanged(category.mark);
			callback.onClick(v);
		}	
	}
	
}
