/*
 * Turns a list of forum threads into list rows and groups them under headers by posting year, as
 * required by HeaderProvider. setThreads must supply the list before the adapter is queried,
 * because getCount, getView, getHeaderView and getHeaderId all index it directly. Each row shows
 * the title, a summary cleaned of markup with emotion spans applied, counts, board name, a
 * day-and-month stamp, dividers that mark day changes, and up to three attachment thumbnails.
 * Tapping a thumbnail logs a stats event and opens a slideshow of every attachment URL in that
 * thread. Touch events reach a FloatingTopHelper only after setCallback has created it.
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

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.forum.MyThread;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadListAdapter extends BaseAdapter implements View.OnTouchListener,
		HeaderProvider {

	private ArrayList<MyThread> threads;
	private ListCallback callback = null;
	private Context context;
	private long userId;
	private LayoutInflater inflater;
	private FloatingTopHelper touchHelper;
	/**
	 * One shared option set for every thumbnail: images are cached in memory and on disk and
	 * decoded as RGB_565 with power-of-two downsampling to save memory, and the same drawable
	 * stands in for an empty URI or a failed load.
	 */
	protected static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.home_tab_icon_feed_active)
			.showImageOnFail(R.drawable.home_tab_icon_feed_active).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	/**
	 * Chooses which of the two header phrasings getHeaderView uses; the other text is the same in
	 * both.
	 */
	private boolean isOwnProfile = true;
	private long timeStamp;

	public ThreadListAdapter(Context context, final long userId,
			boolean isOwnProfile) {
		this.context = context;
		this.userId = userId;
		this.isOwnProfile = isOwnProfile;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setThreads(ArrayList<MyThread> threads) {
		this.threads = threads;
	}

	@Override
	public int getCount() {
		return threads.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids shift whenever the thread list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MyThread thread = threads.get(position);

		ThreadViewHolder holder;

		// Views are inflated and looked up only for a fresh row; recycled rows get their holder
		// back from the tag, which is stored again before returning.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem_profileitem,
					null);
			holder = new ThreadViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_view);
			holder.summaryView = (TextView) convertView
					.findViewById(R.id.summary_view);
			holder.attachmentContainer = (LinearLayout) convertView
					.findViewById(R.id.attachment_container);
			holder.moreImagesLayout = (RelativeLayout) convertView
					.findViewById(R.id.more_images_layout);
			holder.imageCountView = (TextView) convertView
					.findViewById(R.id.thread_count_text_view);
			holder.boardView = (TextView) convertView
					.findViewById(R.id.board_view);
			holder.replyCountView = (TextView) convertView
					.findViewById(R.id.reply_count_view);
			holder.hitCountView = (TextView) convertView
					.findViewById(R.id.hit_count_view);
			holder.image1View = (ImageView) convertView
					.findViewById(R.id.image_1);
			holder.image2View = (ImageView) convertView
					.findViewById(R.id.image_2);
			holder.image3View = (ImageView) convertView
					.findViewById(R.id.image_3);
			holder.topDividerView = convertView
					.findViewById(R.id.top_divider);
			holder.bottomDividerView = convertView
					.findViewById(R.id.bottom_divider);

			holder.timeView = (TextView) convertView
					.findViewById(R.id.time_view);
			holder.monthView = (TextView) convertView
					.findViewById(R.id.month_view);
		} else {
			holder = (ThreadViewHolder) convertView.getTag();
		}

		holder.titleView.setText(thread.title);
		SpannableString displayText = buildSpannable(cleanSummary(thread.summary));
		holder.summaryView.setText(displayText);
		holder.replyCountView.setText(thread.replyCount + "");
		holder.hitCountView.setText(thread.hitCount + "");
		holder.boardView.setText(thread.boardName);
		// createTime is multiplied by the long literal 1000L, so the product is a long and an int
		// value cannot overflow before it reaches JsonUtils2.
		holder.timeView.setText(formatTwoDigits(JsonUtils2.dayOf(threads
				.get(position).createTime * 1000L)));
		holder.monthView.setText(monthName(JsonUtils2.monthOf(threads
				.get(position).createTime * 1000L)));

		// Dividers mark day boundaries in the list. For example, threads posted on days 5, 5 and 3
		// give row 0 both dividers, row 1 no top divider and an invisible bottom divider that
		// still takes up space, and row 2 both dividers again.
		if (position == 0) {
			holder.topDividerView.setVisibility(View.VISIBLE);
			holder.bottomDividerView.setVisibility(View.VISIBLE);
		} else if (JsonUtils2
				.isSameDay(threads.get(position).createTime * 1000L,
						threads.get(position - 1).createTime * 1000L)) {
			holder.topDividerView.setVisibility(View.GONE);
			holder.bottomDividerView.setVisibility(View.INVISIBLE);
		} else {
			holder.topDividerView.setVisibility(View.VISIBLE);
			holder.bottomDividerView.setVisibility(View.VISIBLE);
		}

		if (thread.attachmentList == null
				|| thread.attachmentList.size() == 0) {
			holder.attachmentContainer.setVisibility(View.GONE);
		} else {
			holder.attachmentContainer.setVisibility(View.VISIBLE);

			// The total count shows only when there are more attachments than thumbnail slots;
			// five attachments show the text with 5 in it, while three or fewer hide it.
			if (thread.attachmentList.size() > 3) {
				holder.imageCountView.setVisibility(View.VISIBLE);
				holder.imageCountView.setText("共"
						+ thread.attachmentList.size() + "张");
			} else {
				holder.imageCountView.setVisibility(View.GONE);
			}

			// Every attachment URL goes into this array, not just the three shown, so the
			// slideshow opened from any thumbnail can move through all of them.
			final String[] allUrls = new String[thread.attachmentList.size()];

			for (int attCounter = 0; attCounter < thread.attachmentList.size(); attCounter++) {
				allUrls[attCounter] = thread.attachmentList.get(attCounter).aurl;
			}
			// Loads up to three thumbnails; a missing attachment ends the
			// loading and the catch block hides the unused slots.
			int time = 0;
			try {
				ImageLoader.getInstance().displayImage(thread.attachmentList.get(0).aurl,
						holder.image1View, displayOptions);
				holder.image1View.setOnClickListener(new PictureClickListener(allUrls, 0));
				holder.image1View.setVisibility(View.VISIBLE);
				time = 1;

				ImageLoader.getInstance().displayImage(thread.attachmentList.get(1).aurl,
						holder.image2View, displayOptions);
				holder.image2View.setOnClickListener(new PictureClickListener(allUrls, 1));
				holder.image2View.setVisibility(View.VISIBLE);
				time = 2;

				ImageLoader.getInstance().displayImage(thread.attachmentList.get(2).aurl,
						holder.image3View, displayOptions);
				holder.image3View.setOnClickListener(new PictureClickListener(allUrls, 2));
				holder.moreImagesLayout.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// A value of 1 means the second lookup failed, so slot two and the block holding
				// the third image are hidden. A value of 2 means only the third is missing.
				if (time == 1) {
					holder.image2View.setVisibility(View.GONE);
					holder.moreImagesLayout.setVisibility(View.GONE);
				}
				if (time == 2) {
					holder.moreImagesLayout.setVisibility(View.GONE);
				}
			}

		}

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Pads single-digit values with a leading zero, so 7 becomes "07" and 12 stays "12".
	 */
	public String formatTwoDigits(int num) {
		String data;
		if (num < 10)
			data = "0" + num;
		else
			data = num + "";
		return data;
	}


	/**
	 * Given a month number (0-11) returns a month name (January, etc.)
	 */
	public String monthName(int month) {
		// Months are zero-based here; 12 returns the same name as 11, and any other value outside
		// 0 to 12 falls back to the name for 0.
		switch (month) {
		case 0:
			return "一月";
		case 1:
			return "二月";
		case 2:
			return "三月";
		case 3:
			return "四月";
		case 4:
			return "五月";
		case 5:
			return "六月";
		case 6:
			return "七月";
		case 7:
			return "八月";
		case 8:
			return "九月";
		case 9:
			return "十月";
		case 10:
			return "十一月";
		case 11:
			return "十二月";
		case 12:
			return "十二月";
		default:
			return "一月";
		}
	}

	/**
	 * Calling this again replaces the touch helper with a new one bound to the new callback.
	 */
	public void setCallback(ListCallback callback) {
		this.callback = callback;
		touchHelper = new FloatingTopHelper(context, this.callback);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (touchHelper != null)
			touchHelper.handleTouch(event);

		// Returning false leaves the event unconsumed, so the list keeps its normal scrolling and
		// clicks after the helper has seen it.
		return false;
	}

	@Override
	public View getHeaderView(final int position, View convertView,
			ViewGroup parent) {
		final HeaderViewHolder holder;
		// A recycled header view is reused only if its tag holds a holder with a text view;
		// otherwise a new header row is inflated.
		if (convertView != null
				&& ((HeaderViewHolder) convertView.getTag()).headerText != null) {
			holder = (HeaderViewHolder) convertView.getTag();
		} else {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.board_row_search, parent,
					false);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.search_group_title);
			convertView.setTag(holder);
		}

		String header_text = "";
		// The year comes from the thread at this position, which shares its header id with the
		// rest of its section, so every position in a section gives the same header text.
		if (this.isOwnProfile) {
			header_text = "以下是您在"
					+ JsonUtils2.year(threads
							.get(position).createTime * 1000L)
					+ "年发的帖子";
		} else {
			header_text = "以下是TA在"
					+ JsonUtils2.year(threads
							.get(position).createTime * 1000L)
					+ "年发的帖子";
		}
		holder.headerText.setText(header_text);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Returning the year as the id makes consecutive threads from the same year share one
		// header, and a change of year starts a new section.
		return JsonUtils2.year(threads.get(position).createTime * 1000L);
	}

	class HeaderViewHolder {
		public TextView headerText;

		private HeaderViewHolder() {
		}
	}

	class ThreadViewHolder {
		TextView titleView, summaryView;
		ImageView image1View, image2View, image3View;
		RelativeLayout moreImagesLayout;
		TextView imageCountView, boardView, replyCountView, hitCountView;
		LinearLayout attachmentContainer;
		View topDividerView;
		View bottomDividerView;
		TextView timeView;
		TextView monthView; //月

		private ThreadViewHolder() {
		}
	}

	/**
	 * The cast assumes EmotionSpans.applyEmotions returns a SpannableString and not some other
	 * kind of Spanned.
	 */
	public SpannableString buildSpannable(String rawText) {
		SpannableString spannableString = new SpannableString(rawText);
		spannableString = (SpannableString) EmotionSpans
				.applyEmotions(context, spannableString);

		return spannableString;
	}

	/**
	 * Markup is removed in order: HTML tags first, then BBCode, then newlines, so the summary fits
	 * the row as plain text.
	 */
	public String cleanSummary(String summary) {
		summary = ForumNotifyHandler.stripNewlines(ForumNotifyHandler
				.stripBbcode(ForumNotifyHandler.stripHtmlTags(summary)));
		return summary;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	class PictureClickListener implements View.OnClickListener {
		String[] urls;
		int index;

		public PictureClickListener(String[] allUrls, int index) {
			this.urls = allUrls;
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// This JSON object holds getsrc set to 1 and is passed to JsonUtils.appendParams for
			// each URL, so the slideshow receives modified URLs instead of the raw attachment
			// URLs.
			JSONObject jo = new JSONObject();
			try {
				jo.put("getsrc", 1);
			} catch (JSONException ex) {
				Logger.logException(ex);
			}

			String[] realUrls=new String[urls.length];
			for(int i=0;i<urls.length;i++){
				realUrls[i]= JsonUtils.appendParams(jo, urls[i], true, false);
			}
			
			// The stats event differs by viewer. If the signed-in user's ucid matches this
			// adapter's userId, it is logged under one tag with no extra value. Otherwise it is
			// logged under another tag with the userId attached.
			if (BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() == userId) {
				StatManager.getInstance().addStatWithAllValues("btn_picture",
						"wdtz_tz", "", "");
			} else {
				StatManager.getInstance().addStatWithAllValues("btn_picture",
						"tdtz_tz", String.valueOf(userId), "");
			}

			// The slideshow opens at the tapped thumbnail's index, which is 0, 1 or 2, into the
			// full URL array.
			ForumNotifyHandler.getInstance().showImageSlideShow(realUrls, index);

		}

	}
}
