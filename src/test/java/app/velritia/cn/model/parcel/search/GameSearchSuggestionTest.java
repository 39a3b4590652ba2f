package app.velritia.cn.model.parcel.search;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameSearchSuggestionTest {

    /** The search page's suggestions: every entry is a word, and the first full game record is the game row shown. */
    @Test
    public void suggestionsGiveWordsAndTheFirstGame() throws Exception {
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("gameId", 5).put("gameName", "Skyline"))
                .put(new JSONObject().put("base", new JSONObject().put("gameId", 12).put("name", "Sky"))
                        .put("pkgBase", new JSONObject().put("pkgName", "com.sky")));

        SearchAutoCompleteData data = SearchAutoCompleteData.parse(list);

        assertEquals(2, data.words.size());
        assertEquals("Skyline", data.words.get(0).name);
        assertEquals(12, data.words.get(1).gameId);
        assertEquals("com.sky", data.firstGame.getPackageName());
    }
}
