/*
 * Opens the forum page for a tapped full-search result. It reads the row from postResults by
 * position and builds JSON with fid, gameId when non-zero and the a1 tag. It then hides the
 * keyboard and switches to game_forum, recording no stat, unlike the suggestion handler.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.model.parcel.forum.SearchBoardResult;

import org.json.JSONObject;

class PostResultClickListener implements AdapterView.OnItemClickListener {
	final BoardSearchFragment	fragment;

	PostResultClickListener (BoardSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position,
			long id) {
		SearchBoardResult data = fragment.postResults.get(position);
		JSONObject param = new JSONObject();
		try {
			param.put("fid", data.fid);
			if (data.gameId != 0)
				param.put("gameId", data.gameId);
			param.put("a1", "bkssjg_all");
			JsonUtils2.hideSoftInput(fragment.getBaseActivity(), fragment.searchInput.getWindowToken());
			JsonUtils.switchToPage("game_forum", param, (String) null);
		} catch (Exception e) {
		}
	}
}
