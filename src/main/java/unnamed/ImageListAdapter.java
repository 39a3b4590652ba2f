/*
 * List adapter that shows one image per URL string, loaded by Universal Image Loader with
 * BitmapUtils' default display options.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片适配器
 *
 */
public class ImageListAdapter extends BaseListAdapter<String> {
    private static final String TAG = ImageListAdapter.class.getSimpleName();
    private DisplayImageOptions imageOptions = BitmapUtils.createDefaultDisplayOptions();

	public ImageListAdapter(List<String> data, Context context) {
		super(data, context);
	}
	
	@Override 
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only if it carries a ViewHolder tag. Views from the empty-data
		// branch below have no tag, so they are rebuilt here instead of being reused.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.image_item_layout, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.tv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty URL returns a newly inflated empty_image layout in place of the holder
		// view for this position, so no image load starts.
		if(getItems().get(pos)==null||getItems().get(pos).equals("")){//空数据时，显示自定义布局
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.empty_image, null);
		}else{
			ImageLoader.getInstance()
					.displayImage(getItems().get(pos), holder.imageView, imageOptions);
		}
		return convertView;
	}
	
	class ViewHolder {
		private ImageView imageView;
	
	}
}
