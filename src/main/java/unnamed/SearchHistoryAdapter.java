/*
 * Lists the board search history that BoardSearchFragment.saveSearchHistory writes, newest first,
 * plus one footer row when any history exists. HistoryItemClickListener uses a null getItem to
 * tell the footer apart. ClearHistoryDialogListener calls refresh after removing the preference
 * key. Unlike the post history adapter, both action icons stay hidden and no icon listener is
 * attached.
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

public class SearchHistoryAdapter extends BaseAdapter {

	private ArrayList<String> history;  
	private Context context;
	
	public SearchHistoryAdapter(Context context){
		this.context=context;
		loadHistory();
	}
	
	public void refresh(){
		loadHistory();
		notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds from preferences each time; a missing, empty or malformed value gives an empty
	 * list.
	 */
	private void loadHistory(){
		 String history_s= BrivoViaClientApplication.getAppInstance().getPreferences().getString("prefs_key_board_search_history", null);
		 history=new ArrayList<String>();
		 if(!TextUtils.isEmpty(history_s)){
			try {
                // Example: stored ["a","c","b"] gives the rows b, c, a.
                JSONArray array=new JSONArray(history_s);
                // newest entries first
                for(int i=array.length()-1;i>=0;i--) {
				    history.add(array.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}
	
	/**
	 * Example: two entries give 3 rows, with position 2 as the footer; an empty history gives 0
	 * rows and no footer.
	 */
	@Override
	public int getCount() {
		// one extra row for the footer
		return history.size()>0?(history.size()+1):0;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		try {
			// Out-of-range positions, the footer included, return null instead of throwing.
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_post_search_history_adapter_layout, null);
			vh = new ViewHolder();
			vh.icon = (ImageView)convertView.findViewById(R.id.light_small_game_list_icon);
			vh.label = (TextView)convertView.findViewById(R.id.light_small_game_list_title);
			vh.leftIcon = (ImageView)convertView.findViewById(R.id.light_small_game_list_action);
			vh.rightIcon = (ImageView)convertView.findViewById(R.id.light_small_game_list_action_right);
			vh.footerText=(TextView)convertView.findViewById(R.id.footer_tips);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		
		// Both branches set every view because a recycled row may have been a footer or an entry.
		if (position < history.size()) {
			vh.label.setText((String)getItem(position));
			vh.label.setTextColor(context.getResources().getColor(R.color.forum_post_search_history_adapter_color));
			vh.label.setGravity(Gravity.LEFT);
			vh.icon.setVisibility(View.VISIBLE);
			vh.icon.setImageResource(R.drawable.forum_post_search_history_adapter_image_16);
			vh.leftIcon.setVisibility(View.GONE);
			vh.rightIcon.setVisibility(View.GONE);
			vh.footerText.setVisibility(View.GONE);
		} else {
			vh.icon.setVisibility(View.GONE);
			vh.label.setText("");
			vh.leftIcon.setVisibility(View.GONE);
			vh.rightIcon.setVisibility(View.GONE);
			vh.footerText.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView icon;
		public TextView label;
		public ImageView leftIcon;
		public ImageView rightIcon;
		public TextView  footerText;
	}
	
}
