/*
 * Binds board search results to rows with an icon, a name and a stats line of favorites and
 * threads. The list passed in is kept by reference, so BoardSearchFragment and LoadMoreCallback
 * change postResults directly and then call notifyDataSetChanged. Icons load through Universal
 * Image Loader with one set of display options for all rows.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.model.parcel.forum.SearchBoardResult;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
	/**
	 * The same object as the caller's list; getCount and getView read it live.
	 */
	public ArrayList<SearchBoardResult> results;
	public Context context;
	private LayoutInflater inflater;
    /**
     * Shows the placeholder while loading and for an empty URI, and caches images in memory and on
     * disk. It decodes at RGB_565 with integer subsampling and rounds corners with radius 10.
     */
    private DisplayImageOptions displayOptions =new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_placeholder)
            .showImageForEmptyUri(R.drawable.avatar_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new RoundedBitmapDisplayer(10))
                    .build();
	public SearchResultAdapter(ArrayList<SearchBoardResult> list,
			Context context) {
		this.results = list;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int index) {

		return results.get(index);
	}

	@Override
	public long getItemId(int index) {

		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ResultViewHolder viewHolder;
		// Views are inflated only for new rows; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			viewHolder = new ResultViewHolder();
			convertView = inflater.inflate(R.layout.forum_search_result_adapter_layout, null);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.search_game_icon);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.search_game_name);
			viewHolder.statsText = (TextView)convertView.findViewById(R.id.search_game_stats);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ResultViewHolder) convertView.getTag();
		}

		SearchBoardResult data = results.get(position);
		ImageLoader.getInstance().displayImage(data.imageUrl, viewHolder.iconView,displayOptions);
		viewHolder.nameText.setText(data.name);
		// Example: favtimes 5 and threads 20 give 收藏:5 | 帖数:20.
		viewHolder.statsText.setText("收藏:" + data.favtimes + " | 帖数:" + data.threads);
		return convertView;
	}
	
	public class ResultViewHolder {
		ImageView iconView;
		TextView nameText;
		TextView statsText;
	}

}
