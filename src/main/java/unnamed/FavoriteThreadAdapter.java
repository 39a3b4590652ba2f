/*
 * Binds a list of favorited forum threads to rows showing avatar, author, board, elapsed time,
 * cleaned title and up to three attachment thumbnails. getView fills a ViewHolder per row and
 * attaches click listeners that carry the row's thread, so taps open the author page or an image
 * slideshow. setThreads does not call notifyDataSetChanged. The time text depends on
 * referenceTime, and touch forwarding only starts once setListener has created a
 * FloatingTopHelper.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.model.parcel.forum.MyFavoriteThread;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteThreadAdapter extends BaseAdapter implements View.OnTouchListener {
  private Context             context;

  private LayoutInflater      inflater;

  private ListCallback  listCallback      = null;

  /**
   * Starts empty, so getCount returns 0 before setThreads runs; setThreads stores the caller's
   * list itself, so passing null there would make getCount throw.
   */
  private ArrayList<MyFavoriteThread> threads      = new ArrayList<MyFavoriteThread>();
  private FloatingTopHelper touchHelper;
	/**
	 * Shared by every instance: a stub drawable while loading and on failure, memory and disk
	 * caching, RGB_565 bitmaps at two bytes per pixel, and power-of-two downsampling.
	 */
	protected static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    /**
     * Base time for the elapsed-time label, in the same units as createTime; it is 0 until
     * setReferenceTime is called.
     */
    private long referenceTime;
    private int mode;

	public FavoriteThreadAdapter(Context context,int mode) {
		this.context = context;
		this.mode = mode;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setThreads(ArrayList<MyFavoriteThread> threads) {
		this.threads = threads;
	}

	@Override
	public int getCount() {
		return threads.size();
	}

	@Override
	public Object getItem(int position) {
		// getItemAtPosition on the list returns null for every row here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    final MyFavoriteThread thread = threads.get(position);
    ViewHolder holder = null;
    // A fresh row is inflated and its views are looked up once; the holder is stored as the tag at
    // the end of getView, so a recycled view's tag already holds it.
    if (view == null) {
      view = inflater.inflate(R.layout.favorite_thread_item, null);
      holder = new ViewHolder();
      holder.avatar = (ImageView) view.findViewById(R.id.item_aavatar);
      holder.authorName = (TextView) view.findViewById(R.id.author_name);
      holder.attachmentContainer = (LinearLayout) view.findViewById(R.id.item_image_container);
      holder.imageRow = (RelativeLayout) view.findViewById(R.id.item_image_container_inner);
      holder.imageCount = (TextView) view.findViewById(R.id.item_image_count);
      holder.boardName = (TextView) view.findViewById(R.id.item_board_name);
      holder.time = (TextView) view.findViewById(R.id.item_time);
      holder.title = (TextView) view.findViewById(R.id.item_title);
      holder.image1 = (ImageView) view.findViewById(R.id.item_image1);
      holder.image2 = (ImageView) view.findViewById(R.id.item_image2);
      holder.image3 = (ImageView) view.findViewById(R.id.item_image3);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    
    //1. avatar

	ViewGroup.LayoutParams param = holder.avatar.getLayoutParams();
	// The avatar is loaded at the size its layout params declare, rounded by this radius
	// dimension, with the default avatar as a placeholder.
	int endRadius =  (int) context.getResources().getDimension(R.dimen.imageavatar_radius);
	unnamed.ImageLoader.loadAvatar(holder.avatar, thread.avatarUrl,
	param.width, param.height, endRadius, R.drawable.user_avatar_default_52);
      holder.avatar.setOnClickListener(new ThreadAvatarClickListener(this,thread));
    
    //2. title
    holder.title.setText(formatTitle(cleanText(thread.title)));
    // Both timestamps are multiplied by 1000 before formatting; the 1000L keeps createTime's
    // product in long arithmetic.
    holder.time.setText(TimeFormatter.formatElapsed(thread.createTime*1000L,referenceTime*1000));
    holder.authorName.setText(thread.authorName);
    holder.authorName.setOnClickListener(new ThreadAuthorClickListener(this,thread));
    holder.boardName.setText(thread.boardName);
    //3. attachment
    if(thread.attachmentList == null || thread.attachmentList.size() == 0) {
      // Visibility is set in both branches because a recycled row may still carry the previous
      // thread's state.
      holder.attachmentContainer.setVisibility(View.GONE);
    } else {
      holder.attachmentContainer.setVisibility(View.VISIBLE);
      // The count label appears only above three attachments, since only three image views exist;
      // for example, 5 attachments show the label with 5 in it.
      if(thread.attachmentList.size() > 3){
        holder.imageCount.setVisibility(View.VISIBLE);
        holder.imageCount.setText("共" + thread.attachmentList.size() + "张");
      } else {
        holder.imageCount.setVisibility(View.GONE);
      }
      // All attachment URLs, not just the three shown, go into the array that each thumbnail's
      // click listener receives, so the slideshow can page through every image.
      String[] imageArray = new String[thread.attachmentList.size()];
      for(int i = 0; i < thread.attachmentList.size();i++){
        imageArray[i] = thread.attachmentList.get(i).aurl;
      }
      // index records how far the fill got before get() runs past the end of the list; the
      // IndexOutOfBoundsException ends the sequence, and the catch hides the parts that have no
      // image.
      int index = 0;
      try{
        ImageLoader.getInstance().displayImage(thread.attachmentList.get(0).aurl,holder.image1,displayOptions);
        holder.image1.setOnClickListener(new ImageClickListener(imageArray,0));
        holder.image1.setVisibility(View.VISIBLE);
        index = 1;
        ImageLoader.getInstance().displayImage(thread.attachmentList.get(1).aurl, holder.image2,displayOptions);
        holder.image2.setOnClickListener(new ImageClickListener(imageArray,1));
        holder.image2.setVisibility(View.VISIBLE);
        index = 2;
        ImageLoader.getInstance().displayImage(thread.attachmentList.get(2).aurl, holder.image3,displayOptions);
        holder.image3.setOnClickListener(new ImageClickListener(imageArray,2));
        holder.image3.setVisibility(View.VISIBLE);
        holder.imageRow.setVisibility(View.VISIBLE);
      } catch(Exception e){
        // One attachment: get(1) threw after index became 1, so image2 and the image row are
        // hidden.
        if(index == 1){
          holder.image2.setVisibility(View.GONE);
          holder.imageRow.setVisibility(View.GONE);
        }
        // Two attachments: get(2) threw after index became 2, so only the image row is hidden.
        if(index == 2){
          holder.imageRow.setVisibility(View.GONE);
        }
      }
    }
    view.setTag(holder);
    return view;
  }

  public void setListener(ListCallback listener) {
    this.listCallback = listener;
    // The helper is rebuilt on every call, so touch handling uses the latest callback.
    this.touchHelper = new FloatingTopHelper(context,listener);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if(touchHelper != null){
      touchHelper.handleTouch(event);
    }
    // Returning false leaves the event unconsumed, so the list still scrolls and handles clicks as
    // usual.
    return false;
  }

  /**
   * Wraps the text in a SpannableString and lets EmotionSpans add emotion spans; the cast requires
   * applyEmotions to return a SpannableString.
   */
  public SpannableString formatTitle(String title){
    SpannableString spannableString = new SpannableString(title);
    return (SpannableString) EmotionSpans.applyEmotions(this.context, spannableString);
  }

  public String cleanText(String text){
    // Strips HTML tags first, then BBCode, then newlines; each step runs on the previous step's
    // output.
    return ForumNotifyHandler.stripNewlines(ForumNotifyHandler.stripBbcode(ForumNotifyHandler.stripHtmlTags(text)));
  }

  public void setReferenceTime(long referenceTime) {
    this.referenceTime = referenceTime;
  }

    /**
     * Opens the slideshow over all of a thread's images, starting at the tapped thumbnail's index.
     */
    class ImageClickListener implements View.OnClickListener{

        String[] urls;

        int index;

        public ImageClickListener(String[] urls,int index) {
            this.urls = urls;

            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // Each URL is passed through JsonUtils.appendParams with this parameter object. A
            // JSONException is only logged, and the URLs are still processed.
            JSONObject paramObject = new JSONObject();
            try {
                paramObject.put("getsrc", 1);
            } catch (JSONException e) {
                Logger.error(e);
            }
            // Every URL gets the same parameter object; for example, index 1 of a three-URL array
            // opens the slideshow at the second converted URL.
            String[] imageUrls = new String[urls.length];

            for (int i = 0 ;i < urls.length; i++) {
              imageUrls[i] = JsonUtils.appendParams(paramObject, urls[i], true, false);
            }
            StatManager.getInstance().addStatWithAllValues("btn_picture", "wdtz_sc", "", "");
            ForumNotifyHandler.getInstance().showImageSlideShow(imageUrls, index);
        }
    }

    /**
     * Caches one row's view lookups; it is created in getView and kept as the row's tag.
     */
    class ViewHolder{
    ImageView avatar;
    TextView authorName;
    TextView time,imageCount;
    TextView title;
    TextView boardName;
    RelativeLayout imageRow;
    LinearLayout attachmentContainer;
    ImageView image1,image2,image3;
  }
}
