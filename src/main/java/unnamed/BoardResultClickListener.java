/*
 * Opens the forum page for a tapped board suggestion. It reads the row at the tapped position from
 * the fragment's boardResults and packs its fid, its gameId only when non-zero, and a fixed a1 tag
 * into JSON. It then hides the keyboard, records a stat and switches to the game_forum page.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.model.parcel.forum.SearchBoardResult;

import org.json.JSONObject;

class BoardResultClickListener implements AdapterView.OnItemClickListener {
	final BoardSearchFragment	fragment;

	BoardResultClickListener (BoardSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchBoardResult item = fragment.boardResults.get(position);
		JSONObject param = new JSONObject();
		try {
			param.put("fid", item.fid);
			if (item.gameId != 0)
				param.put("gameId", item.gameId);
			param.put("a1", "bkssjg_all");
			JsonUtils2.hideSoftInput(fragment.getBaseActivity(), fragment.searchInput.getWindowToken());
            StatManager.getInstance().addStatWithAllValues("btn_search", "bkssjg_all", "", "");
			JsonUtils.switchToPage("game_forum", param, (String) null);
		} catch (Exception e) {
		}
	}
}
