/*
 * Lists the games a user plays as rows with a rounded icon and a short name, keeping only entries
 * marked isVisible. It is also the list's item-click listener. A tap builds the game detail URL
 * from the app's HTML root and passes it through the app's URL mapper. It then records a statistic
 * chosen by sourceType and opens the URL as page 1006.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.userhomepage.UserPlayGame;

import java.util.ArrayList;
import java.util.List;

public class UserPlayGameAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private List<UserPlayGame> games;
	private Context context;
	/**
	 * 0 and 1 choose which statistic is recorded on a tap; other values record none.
	 */
	private int sourceType;

	private ImageLoader imageLoader;

	private DisplayImageOptions imageOptions;

	public UserPlayGameAdapter(Context context, List<UserPlayGame> data,
			int sourceType) {
		this.games = new ArrayList<UserPlayGame>();
		this.sourceType = sourceType;
		this.imageLoader = ImageLoader.getInstance();
		this.imageOptions = BitmapUtils.createDefaultRoundedDisplayOptions();
		if (data != null) {
			// Filtering happens once, here, so positions index the filtered list. For example,
			// with data [visible A, hidden B, visible C], position 1 is C.
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).isVisible) {
					games.add(data.get(i));
				}
			}
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.games.size();
	}

	@Override
	public Object getItem(int position) {
		return getGame(position);
	}

	public UserPlayGame getGame(int position) {
		return this.games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameViewHolder holder;
		// Rows are recycled: the icon and name views are looked up once per inflated row and
		// cached in its tag.
		if (convertView == null) {
			holder = new GameViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_play_game_list_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_zone_game_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_zone_game_name);
			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}
		UserPlayGame game = getGame(position);
		holder.name.setText(game.shortName);
		imageLoader.displayImage(game.iconUrl, holder.icon, imageOptions);
		return convertView;
	}

	public class GameViewHolder {
		public ImageView icon;
		public TextView name;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is looked up in the filtered list, matching what getView showed.
		openGameDetail(String.valueOf(games.get(position).gameId));
	}

	private void openGameDetail(String gameId) {
		BrivoViaClientApplication app = BrivoViaClientApplication
				.getAppInstance();
		String webRoot = PageNavigator.getHtmlUrl(app);
		// For example, gameId 42 gives root + "/game/detail.html?gameId=42" before mapping.
		String url = webRoot + "/game/detail.html?gameId=" + gameId;
		url = app.getUrlMapper().mapUrl(url);
		if (sourceType == 0) {
			StatManager.getInstance().addStatWithAllValues("detail_game",
					"grzy_tzw", gameId, "");
		} else if (sourceType == 1) {
			StatManager.getInstance().addStatWithAllValues("detail_game",
					"wdzy_wzw", gameId, "");
		}
		Navigator.openPage(context, 1006, "url", url);
	}
}
