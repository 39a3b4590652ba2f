/*
 * Binds a user's forum replies to rows showing a day and month label, the cleaned reply content
 * and the original thread title, and supplies sticky headers grouped by year through
 * HeaderProvider. A row's date header shows only when its day differs from the previous row's, so
 * replies need to be in time order. Content and title clicks go to ReplyContentClickListener and
 * ReplyTitleClickListener, which read userId and urlTemplate and call back into openReply.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.velritia.cn.model.parcel.forum.MyReply;

import java.util.ArrayList;

public class ReplyListAdapter extends BaseAdapter implements View.OnTouchListener,
		HeaderProvider {
	private Context context;

   /**
    * The user whose replies are listed; the click listeners compare it with the signed-in user to
    * choose stat tags.
    */
   long userId;
	private LayoutInflater inflater;

	private ListCallback listCallback = null;

	private ArrayList<MyReply> replies = new ArrayList<MyReply>();;
	/**
	 * Chooses between the second-person and third-person wording of the year header.
	 */
	private boolean isSelf = true;
	private FloatingTopHelper touchHelper;
	String urlTemplate;
	protected static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	private long referenceTime;

	public ReplyListAdapter(Context context, long userId, boolean isSelf) {
		this.context = context;
		this.userId = userId;
		this.isSelf = isSelf;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setReplies(ArrayList<MyReply> replies) {
		this.replies = replies;
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {
		ReplyHolder holder = null;
		final MyReply reply = replies.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.reply_item, null);
			holder = new ReplyHolder();
			holder.contentView = (TextView) view
					.findViewById(R.id.reply_content);
			holder.titleView = (TextView) view.findViewById(R.id.item_title);
			holder.headerLayout = view.findViewById(R.id.reply_header);
			holder.divider = view.findViewById(R.id.header_divider);
			holder.dayView = (TextView) view.findViewById(R.id.reply_day);
			holder.monthView = (TextView) view.findViewById(R.id.reply_month);
		} else {
			holder = (ReplyHolder) view.getTag();
		}
		// createTime is multiplied by 1000 before the day and month are extracted.
		holder.dayView.setText((pad((JsonUtils2
				.dayOf(replies.get(position).createTime * 1000L)))));
		holder.monthView.setText((monthName((JsonUtils2
				.monthOf(replies.get(position).createTime * 1000L)))));
		// The first row always shows the date header; later rows show it only when their day
		// differs from the previous reply's day.
		if (position == 0) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			if (JsonUtils2.isSameDay(replies.get(position).createTime * 1000L,
					replies.get(position - 1).createTime * 1000L)) {
				holder.headerLayout.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the divider's layout space on same-day rows.
				holder.divider.setVisibility(View.INVISIBLE);
			} else {
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
			}
		}
		holder.contentView.setText(formatContent(cleanText(reply.content)));
		holder.contentView
				.setOnClickListener(new ReplyContentClickListener(this,reply));
		holder.titleView
				.setText(Html.fromHtml("<font color=\"#898989\">原帖：</font>"+formatContent(
						cleanText(reply.title))));
		holder.titleView.setOnClickListener(new ReplyTitleClickListener(this,reply));
		// The holder is stored on each call, so a recycled row's tag carries it into the next
		// getView.
		view.setTag(holder);
		return view;
	}

	public String pad(int day) {
		// Gives a two-digit day; for example, 7 gives "07" and 12 gives "12".
		return day < 10 ? ("0" + day) : "" + day;
	}

	/**
	 * Takes a 0-based month: 0 gives the first month's label and 11 the twelfth; 12 also gives the
	 * twelfth, and any other value falls back to the first.
	 */
	public String monthName(int month) {
		String monthName = "一月";
		switch (month) {
		case 0:
			monthName = "一月";
			break;
		case 1:
			monthName = "二月";
			break;
		case 2:
			monthName = "三月";
			break;
		case 3:
			monthName = "四月";
			break;
		case 4:
			monthName = "五月";
			break;
		case 5:
			monthName = "六月";
			break;
		case 6:
			monthName = "七月";
			break;
		case 7:
			monthName = "八月";
			break;
		case 8:
			monthName = "九月";
			break;
		case 9:
			monthName = "十月";
			break;
		case 10:
			monthName = "十一月";
			break;
		case 11:
			monthName = "十二月";
			break;
		case 12:
			monthName = "十二月";
			break;
		default:
			monthName = "一月";
			break;
		}
		return monthName;
	}

	public void setListener(ListCallback listener) {
		this.listCallback = listener;
		// Rebuilt on each call, so touch forwarding uses the newest callback.
		this.touchHelper = new FloatingTopHelper(context, listener);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (touchHelper != null) {
			touchHelper.handleTouch(event);
		}
		// Returning false leaves the event unconsumed, so the list still scrolls and handles
		// clicks.
		return false;
	}

	public SpannableString formatContent(String content) {
		SpannableString spannableString = new SpannableString(content);
		return (SpannableString) EmotionSpans.applyEmotions(this.context,
				spannableString);
	}

	/**
	 * HTML tags are stripped first, then BBCode, then newlines.
	 */
	public String cleanText(String content) {
		return ForumNotifyHandler
				.stripNewlines(ForumNotifyHandler.stripBbcode(ForumNotifyHandler.stripHtmlTags(content)));
	}

	/**
	 * special 0 opens in-app screens: replyId -1, which title taps send, opens the thread itself,
	 * and any other id opens that post. Any other special value opens the filled-in URL through
	 * Navigator.
	 */
	public void openReply(int special, int topicId,int replyId, String itemUrl) {
		if (special == 0) {
			if (replyId == -1) {
				ForumNotifyHandler.getInstance().openThreadDetail(topicId, 1);    				
			} else
			   ForumNotifyHandler.getInstance().openPostDetail(topicId,replyId, 1);

		} else {
			Navigator.open(context, 1008, "url",
					itemUrl);
		}
	}

	public void setUrlTemplate(String urlTemplate) {
		this.urlTemplate = urlTemplate;
	}

	class HeaderHolder {

		public TextView headerText;
	}

	@Override
	public View getHeaderView(int position, View view, ViewGroup parent) {
		HeaderHolder holder = null;
		// A recycled header is reused only when its tag's HeaderHolder has a text view; otherwise
		// a new header is inflated.
		if (view != null && ((HeaderHolder) view.getTag()).headerText != null) {
			holder = (HeaderHolder) view.getTag();
		} else {
			holder = new HeaderHolder();
			view = inflater.inflate(R.layout.sticky_header, parent, false);
			holder.headerText = (TextView) view.findViewById(R.id.header_text);
			view.setTag(holder);
		}
		// Both wordings embed the year of the reply at this position, which matches getHeaderId.
		String text = "";
		if (isSelf) {
			text = "以下是您在"
					+ String.valueOf(JsonUtils2.year(replies.get(position).createTime * 1000L))
					+ "年回的回复";
		} else {
			text = "以下是TA在"
					+ String.valueOf(JsonUtils2.year(replies.get(position).createTime * 1000L))
					+ "年回的回复";
		}
		holder.headerText.setText(text);
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		// The year is the header id, so consecutive replies from the same year share one sticky
		// header.
		return JsonUtils2.year(replies.get(position).createTime * 1000L);
	}

	class ReplyHolder {
		TextView contentView;
		TextView titleView;
		View headerLayout;
		View divider;
		TextView dayView,monthView;
	}


  public void setReferenceTime(long referenceTime){
    this.referenceTime = referenceTime;
  }
}
