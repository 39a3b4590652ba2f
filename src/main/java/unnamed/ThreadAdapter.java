/*
 * List adapter for search results. It reads the ThreadItem list it was given, which SearchFragment
 * changes in place. It reuses row views through a ViewHolder kept in each view's tag. Each row
 * shows replies and views, the author name, an optional status icon, and the subject with tags
 * removed and every occurrence of each keyword word coloured.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ThreadAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public ArrayList<SearchFragment.ThreadItem> threads;
	public Context context;

	/**
	 * Starts as an empty string, which splits into one empty word and so highlights nothing.
	 */
	private String keyword = "";

	public ThreadAdapter(ArrayList<SearchFragment.ThreadItem> data, Context context) {
		threads = data;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return threads.size();
	}

	@Override
	public Object getItem(int position) {
		return threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView icon;
		TextView title;
		TextView replyCount;
		TextView authorView;
		View divider;
	}

	/**
	 * Splits the keyword on whitespace and colours every case-sensitive occurrence of each word
	 * with 0xffff8800. For example, text "abcab" with keyword "ab" gets spans 0–2 and 3–5. A
	 * keyword with a leading space yields an empty first word. Spans from different words can
	 * overlap.
	 */
	public SpannableString highlightKeyword(String text, String keyword) {
		SpannableString ss = new SpannableString(text);
		String[] words = keyword.split("\\s+");
		for (String word : words) {
			// an empty word would match at the same index forever
			if (word.length() == 0) {
				continue;
			}
			int idx = 0;
			while ((idx = text.indexOf(word, idx)) >= 0) {
				ss.setSpan(new ForegroundColorSpan(0xffff8800), idx, idx
						+ word.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// Searching restarts after the match, so matches of one word never overlap: "aaa"
				// with "aa" gets only the span 0–2.
				idx = idx + word.length();
			}
		}
		return ss;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; a recycled row gets them back
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.forum_thread_adapter_layout,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.thread_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.thread_title);
			holder.replyCount = (TextView) convertView
					.findViewById(R.id.replyCount);
			holder.authorView = (TextView) convertView
					.findViewById(R.id.thread_author);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchFragment.ThreadItem thread = threads.get(position);

		// Shown as replies/views, for example 5/120.
		holder.replyCount.setText(Html.fromHtml(thread.getReplies() + "/"
				+ thread.getViews()));

		holder.authorView.setText(Html.fromHtml(""
				+ thread.getAuthorName()));

		// Default icon, the same drawable the digest and 精 cases use. It stays when an unknown
		// non-empty tag is the only reason to show the icon.
		Drawable icon = context.getResources().getDrawable(
				R.drawable.forum_thread_adapter_image_123);

		// Removes anything shaped like a tag, across newlines, so "<b>Hi</b> there" becomes "Hi
		// there". parseThreadList always supplies a non-null subject through optString.
		String title = thread.getSubject().replaceAll("<(.|\n)*?>", "");
		if (TextUtils.isEmpty(thread.getTag()) && thread.getDigest() == 0
				&& !thread.isStick()) {
			holder.icon.setVisibility(View.GONE);
		} else {
			title = "      " + title;
			// Later assignments win: a known tag overrides stick, which overrides digest. For
			// example, stick true with tag 火 shows the 124 drawable.
			if (thread.getDigest() == 1) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_123);
			}
			if (thread.isStick()) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_122);
			}

			String tag = thread.getTag();
			if ("精".equals(tag)) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_123);
			} else if ("火".equals(tag)) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_124);
			} else if ("顶".equals(tag)) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_122);
			} else if ("荐".equals(tag)) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_126);
			} else if ("锁".equals(tag)) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_125);
			} else if ("抢".equals(tag)) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_127);
			} else if ("投".equals(tag)) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_128);
			} else if ("赏".equals(tag)) {
				icon = context.getResources().getDrawable(R.drawable.forum_thread_adapter_image_121);
			}
			holder.icon.setImageDrawable(icon);
			holder.icon.setVisibility(View.VISIBLE);
		}
		// Highlighting runs on the padded title, so span offsets include the six leading spaces.
		SpannableString ss = highlightKeyword(title, keyword);
		holder.title.setText(ss);
		holder.divider.setVisibility(View.VISIBLE);

		return convertView;
	}

	/**
	 * Takes effect on the next getView; callers notify the adapter afterwards.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;

	}
}
