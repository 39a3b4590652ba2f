package unnamed;

import static org.junit.Assert.assertTrue;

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

/** The texts the settings and message pages show are words, not the names of their strings or views. */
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
}
