/*
 * Adapts a list of board search results for a list widget. The first position is drawn as a
 * detailed board card with a rounded image and favorite and thread counts, and every later
 * position is drawn as a plain keyword row. Clicks on keyword rows reach the owner through the
 * nested listener interface by way of ResultClickListener, which reads this adapter's
 * package-visible listener field. The list is kept by reference, so changes to it made by the
 * caller show up in getCount and getView.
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

public class SearchResultAdapter2 extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;
    private ArrayList<SearchBoardResult> results;
    /**
     * Shared image options: an empty or failed URL shows the default image, images are cached in
     * memory and on disk, decoded as RGB_565 with subsampling, and drawn with corners rounded by
     * 10.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_default).showImageOnFail(R.drawable.image_default).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new RoundedBitmapDisplayer(10)).build();
    /**
     * Package-visible so ResultClickListener can read it; while null, row clicks do nothing.
     */
    SearchKeywordListener listener;
    public SearchResultAdapter2(Context context,ArrayList<SearchBoardResult> results) {
        super();
        this.context=context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.results=results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        Object item =null;
        // Returns null instead of throwing when the position is out of range.
        try{
            item =results.get(position);
        }catch(Exception ex){}
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchBoardResult result = results.get(position);
        View view;
        // Every call inflates a new view and ignores convertView, since the two row layouts
        // differ; row 0 gets no click listener, so only positions 1 onward report selections.
        if(position==0){
            view=inflater.inflate(
                R.layout.search_first_item, null);
            ImageLoader.getInstance().displayImage(result.imageUrl,
                        ((ImageView)view.findViewById(R.id.imageView)), imageOptions);
            ((TextView)view.findViewById(R.id.board)).setText(result.name);
            ((TextView)view.findViewById(R.id.tv17)).setText("收藏:"+result.favtimes+"  | 帖数:"+result.threads);
        
        }else{
            view = inflater.inflate(
                 R.layout.search_keyword_result, null);     
            ((TextView)view.findViewById(R.id.keyword)).setText(result.name);
            view.findViewById(R.id.img_search).setVisibility(View.GONE);
            view.findViewById(R.id.keyword_view).setOnClickListener(new ResultClickListener(this, result));
        }
        
        return view;
    }
    
    public void setListener(SearchKeywordListener listener) {
        this.listener = listener;
    }

    public interface SearchKeywordListener {
        public void onKeywordSelected(String keyword);
    }
}
