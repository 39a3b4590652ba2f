/*
 * Lists post search history, which is kept in preferences as a JSON array string, newest first and
 * followed by one footer row. loadHistory rebuilds the list from preferences in the constructor
 * and in refresh. getView binds either history rows or the footer, and wires each row's left icon
 * to a PostHistoryDeleteClickListener. That listener forwards the row's keyword to the
 * OnHistoryClickListener given through setOnHistoryClickListener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PostSearchHistoryAdapter extends BaseAdapter {
	/**
	 * Package-private so PostHistoryDeleteClickListener can read it; while it is null, icon taps
	 * do nothing.
	 */
	OnHistoryClickListener historyClickListener;

	private ArrayList<String> history;
	private Context context;

	public PostSearchHistoryAdapter(Context context) {
		this.context = context;
		loadHistory();
	}

	public void refresh() {
		loadHistory();
		notifyDataSetChanged();
	}

	private void loadHistory() {
		String history_s = BrivoViaClientApplication.getAppInstance()
				.getPreferences()
				.getString("prefs_key_post_search_history", null);
		// A fresh list on each load; a missing, empty or malformed preference leaves it empty.
		history = new ArrayList<String>();
		if (!TextUtils.isEmpty(history_s)) {
			try {
				// Example: stored ["x","y","z"] gives the rows z, y, x.
				JSONArray array = new JSONArray(history_s);
				// newest entries first
				for (int i = array.length() - 1; i >= 0; i--) {
					history.add(array.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Example: three entries give 4 rows, with position 3 as the footer; no history gives 0 rows,
	 * so the footer is hidden too.
	 */
	@Override
	public int getCount() {
		// one extra row for the footer
		return history.size() > 0 ? (history.size() + 1) : 0;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		try {
			// The footer and other out-of-range positions make ArrayList.get throw, and the result
			// comes back as null; callers use null to detect the footer.
			object = history.get(position);
		} catch (Exception e) {

		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		// Child views are inflated and cached only for new rows; recycled rows reuse the
		// ViewHolder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.forum_post_search_history_adapter_layout, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView
					.findViewById(R.id.light_small_game_list_icon);
			vh.label = (TextView) convertView
					.findViewById(R.id.light_small_game_list_title);
			vh.leftIcon = (ImageView) convertView
					.findViewById(R.id.light_small_game_list_action);
			vh.rightIcon = (ImageView) convertView
					.findViewById(R.id.light_small_game_list_action_right);
			vh.footerText = (TextView) convertView
					.findViewById(R.id.footer_tips);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Every field is reset in both branches because a recycled view may have been either kind
		// of row.
		if (position < history.size()) {
			vh.label.setText((String) getItem(position));
			vh.label.setTextColor(context.getResources().getColor(
					R.color.forum_post_search_history_adapter_color));
			vh.label.setGravity(Gravity.LEFT);
			vh.icon.setVisibility(View.VISIBLE);
			vh.icon.setImageResource(R.drawable.forum_post_search_history_adapter_image_16);
			vh.leftIcon.setVisibility(View.VISIBLE);
			vh.rightIcon.setVisibility(View.VISIBLE);
			vh.footerText.setVisibility(View.GONE);
		} else {
			vh.icon.setVisibility(View.GONE);
			vh.label.setText("");
			vh.leftIcon.setVisibility(View.GONE);
			vh.rightIcon.setVisibility(View.GONE);
			vh.footerText.setVisibility(View.VISIBLE);
		}

		// findViewById on leftIcon with its own id returns leftIcon itself. A new listener on
		// every bind makes a recycled view carry the current position; on the footer row the icon
		// is hidden.
		vh.leftIcon.findViewById(R.id.light_small_game_list_action)
				.setOnClickListener(new PostHistoryDeleteClickListener(this, position));

		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView label;
		public ImageView leftIcon;
		public ImageView rightIcon;
		public TextView footerText;
	}

	public void setOnHistoryClickListener(OnHistoryClickListener listener) {
		this.historyClickListener = listener;
	}

	public interface OnHistoryClickListener {
		public void onHistoryClick(String keyword);
	}
}
