/*
 * Grid adapter for choosing members. Every Spoke except the last is drawn as an avatar and name,
 * and the last position is drawn as a select-all cell. editMode and allSelected are flags shared
 * by the whole adapter; their setters call notifyDataSetChanged so getView redraws every cell with
 * the new state. Cells reuse a ViewHolder stored in the view tag.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.guild.biz.home.modle.Spoke;

import java.util.List;

/**
 * 选择成员的adapter
 *
 */
public class SpokeAdapter extends BaseListAdapter<Spoke> {
    private static final String TAG = SpokeAdapter.class.getSimpleName();
    /**
     * Copies the default options but shows av_spoke_checked for an empty or failed URI; the
     * select-all cell passes an empty URL, so it always shows that drawable.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cloneFrom(ViewHelper.getDefaultOptions())
    										.showImageForEmptyUri(R.drawable.av_spoke_checked).showImageOnFail(R.drawable.av_spoke_checked).build();
    private boolean editMode = false;
	private boolean allSelected = false;
	private int style = 1;

	public SpokeAdapter(List<Spoke> data, Context context) {
		super(data, context);
	}
	
	/**
	 * @return the editMode
	 */
	public boolean getEditMode() {
		return editMode;
	}

	/**
	 * @param editMode the editMode to set
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	/**
	 * @return the allSelected
	 */
	public boolean getAllSelected() {
		return allSelected;
	}

	/**
	 * @param allSelected the allSelected to set
	 */
	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
		notifyDataSetChanged();
	}
	
	
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent){
		ViewHolder holder;
        // Only a null convertView inflates a new cell; any recycled view is assumed to carry this
        // adapter's ViewHolder tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView =LayoutInflater.from(getContext()).inflate(R.layout.delete_gridview_item,null);
            holder.avatarView= (ImageView) convertView.findViewById(R.id.dg_header);
            holder.nameView=(TextView) convertView.findViewById(R.id.dg_name);
            holder.dividerView= convertView.findViewById(R.id.dg_divider);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
		Spoke spoke = getItems().get(pos);
		// A null Spoke leaves the cell as it was recycled, even at the last position.
		if (spoke != null) {
			// The last position becomes the select-all cell whatever Spoke it holds. With 4 items,
			// positions 0 to 2 show members and position 3 shows select-all.
			if (pos == getCount() - 1) { // 最后一个放全选框
				holder.dividerView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("", holder.avatarView, imageOptions);
				holder.nameView.setText(R.string.forum_from_spoke_all);
				// The avatar view is enabled only while allSelected is true.
				holder.avatarView.setEnabled(getAllSelected());
			} else {
				// Member dividers are visible only in edit mode.
				holder.dividerView.setVisibility(getEditMode() ? View.VISIBLE
						: View.GONE);
				holder.nameView.setText(spoke.userName);
				// The delete icon is set first; the loader then shows the member's logo using the
				// shared default options, which decide what appears while loading or on failure.
				holder.avatarView.setImageResource(R.drawable.av_delete_icon);
	            ImageLoader.getInstance().displayImage(spoke.logoUrl, holder.avatarView,ViewHelper.getDefaultOptions());
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private View dividerView;
	}
}
