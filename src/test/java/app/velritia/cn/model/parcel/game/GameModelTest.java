package app.velritia.cn.model.parcel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameModelTest {

    static JSONObject gameJson() throws Exception {
        return new JSONObject()
                .put("base", new JSONObject().put("gameId", 12).put("name", "Sky").put("category", "rpg").put("iconUrl", "i.png"))
                .put("pkgBase", new JSONObject().put("pkgId", 120).put("pkgName", "com.sky").put("versionCode", 3)
                        .put("versionName", "1.2").put("downloadUrl", "http://127.0.0.1/files/sky.apk").put("fileSize", 4096)
                        .put("headMd5", "aa").put("tailCrc", "bb"))
                .put("pkgDatas", new JSONArray().put(new JSONObject().put("pkgId", 121).put("downloadUrl", "d.zip")
                        .put("bigFileSize", 10).put("extractPath", "/obb")));
    }

    /** A game record from the game API keeps what a download is built from, also across a parcel. */
    @Test
    public void gameRecordSurvivesParsingAndParcel() throws Exception {
        Game game = Game.parse(gameJson());

        Parcel parcel = Parcel.obtain();
        game.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Game copy = Game.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(12, copy.getGameId());
        assertEquals("com.sky", copy.getPackageName());
        assertEquals(3, copy.getVersionCode());
        // Without bigFileSize the plain fileSize is the package size; hashSize defaults to 10 KB.
        assertEquals(4096, copy.getGameFileSize());
        assertEquals(10, copy.pkgBase.hashSize);
        assertEquals("/obb", copy.pkgDatas.get(0).extractPath);
    }

    /** The JS bridge's request carries the same record: its id, name, icon and package are read from it. */
    @Test
    public void bridgeRequestFieldsComeFromTheGameRecord() throws Exception {
        JSONObject json = gameJson();
        assertEquals(12, Game.getGameId(json));
        assertEquals("Sky", Game.getGameName(json));
        assertEquals("com.sky", Game.getPkgName(json));
        assertNull(Game.parse(null));
    }
}
