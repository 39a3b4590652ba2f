package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

/** The texts the settings, message and guild pages show are words, not the names of their strings or views. */
@RunWith(RobolectricTestRunner.class)
public class ShownStringsTest {

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
            texts.add(String.valueOf(((TextView) view).getHint()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void pagesShowNoBareKeyNames() throws Exception {
        Set<String> keyNames = new HashSet<String>();
        for (Class<?> names : new Class<?>[] {R.string.class, R.id.class}) {
            for (Field field : names.getFields()) {
                keyNames.add(field.getName().replace('_', ' '));
            }
        }
        BrivoViaClientApplication.getAppInstance().enabled = true;
        for (int page : new int[] {1017, 1060, 1061, 1011, 1012, 1074}) {
            SubActivity activity = Robolectric.buildActivity(SubActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    SubActivity.class).putExtra("type", page).putExtra("args", new Bundle())).setup().get();
            List<String> texts = new ArrayList<String>();
            collect(activity.getWindow().getDecorView(), texts);
            for (String text : texts) {
                assertTrue(page + ": " + text, !keyNames.contains(text));
            }
        }
    }

    @Test
    public void guildPagesShowNoKeyNames() throws Exception {
        // a key name as a shown text: the string's name (without its _N suffix) in words, capitalised,
        // unless a string of that name says just that ("Select all")
        Set<String> keyNames = new HashSet<String>();
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Field field : R.string.class.getFields()) {
            String base = field.getName().replaceAll("_\\d+$", "");
            String words = Character.toUpperCase(base.charAt(0)) + base.substring(1).replace('_', ' ');
            int own = res.getIdentifier(base, "string", RuntimeEnvironment.getApplication().getPackageName());
            if (own == 0 || !words.equals(res.getString(own))) {
                keyNames.add(words);
            }
        }
        GuildPages.start();
        Bundle titles = new Bundle();
        titles.putLong("guildId", GuildPages.GUILD);
        Bundle search = new Bundle();
        search.putBoolean("ismanager", false);
        Bundle stars = new Bundle();
        stars.putString("h5Params", "{\"type\": 2}");
        int[] pages = {2043, 2022, 2500};
        Bundle[] args = {titles, search, stars};
        for (int i = 0; i < pages.length; i++) {
            Activity page = GuildPages.open(pages[i], args[i]);
            GuildPages.runRequests();
            List<String> texts = new ArrayList<String>();
            collect(page.getWindow().getDecorView(), texts);
            for (String text : texts) {
                assertTrue(pages[i] + ": " + text, !keyNames.contains(text.split(":")[0]));
            }
        }
    }
}
