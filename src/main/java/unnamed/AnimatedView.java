package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The updates tab of my games (page 1054): the installed games the server has a newer version of
 * (pref_upgradable_apps, keyed by package), less the ignored ones. The list fades in or out when
 * it changes between empty and not.
 */
public class AnimatedView extends BaseFragment4 {

	View contentView;
	int targetVisibility = View.GONE;
	Animation animation;
	private ListView listView;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.game_update_list, container, false);
			listView = (ListView) findView(R.id.update_list);
			emptyView = findView(R.id.update_empty);
			contentView = listView;
			animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(300);
			animation.setAnimationListener(new AnimationVisibilityListener(this));
			onInit();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onInit() {
		if (listView == null) {
			return;
		}
		List<GameItem> items = new ArrayList<GameItem>();
		JSONObject upgradable = JsonUtils2.parseObject(app.getPreferences().getString("pref_upgradable_apps", null));
		if (upgradable != null) {
			List<String> ignored = ServiceLocator.get(IgnoreUpgradeDao.class).queryPkgNames();
			Iterator<String> keys = upgradable.keys();
			while (keys.hasNext()) {
				String pkgName = keys.next();
				JSONObject info = upgradable.optJSONObject(pkgName);
				if (info == null || (ignored != null && ignored.contains(pkgName))) {
					continue;
				}
				GameItem item = GameItem.createFromJsonWithName(info, pkgName, info.optString("gameName"));
				if (item != null) {
					items.add(item);
				}
			}
		}
		GameDownloadManager.registerGames(items);
		ListAdapterView adapter = new ListAdapterView(items, getActivity());
		adapter.setMode(ListAdapterView.MODE_UPDATE);
		listView.setAdapter(adapter);
		emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		int newVisibility = items.isEmpty() ? View.GONE : View.VISIBLE;
		if (newVisibility != targetVisibility) {
			targetVisibility = newVisibility;
			animation = newVisibility == View.VISIBLE ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			animation.setDuration(300);
			animation.setAnimationListener(new AnimationVisibilityListener(this));
			contentView.startAnimation(animation);
		}
	}
}
