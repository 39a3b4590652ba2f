package app.velritia.cn.biz.base.ui.pageScalableGalleryView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through pictures by URL, one picture a page, loaded with the image loader. Taps and long
 * presses on a picture go to the item click listener.
 */
public class PageScalableGalleryView extends ViewPager {

    public interface ItemClickListener {
        void onItemClick(View view, int index, String url);

        boolean onItemLongClick(View view, int index, String url);
    }

    private final List<String> imageUrls = new ArrayList<String>();
    private ItemClickListener itemClickListener;

    public PageScalableGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new GalleryAdapter());
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setImageUrls(List<String> urls) {
        imageUrls.clear();
        imageUrls.addAll(urls);
        getAdapter().notifyDataSetChanged();
    }

    public void setCurrentPage(int index) {
        setCurrentItem(index, false);
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String url = imageUrls.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position, url);
                    }
                }
            });
            image.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemClickListener != null && itemClickListener.onItemLongClick(v, position, url);
                }
            });
            ImageLoader.getInstance().displayImage(url, image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
