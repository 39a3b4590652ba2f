package app.velritia.cn.system.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrivoViaProviderTest {

    private static final Uri STAT = Uri.parse("content://app.velritia.cn.privider/stat");

    @Test
    public void statRowsAreStoredAndReadBack() {
        Robolectric.setupContentProvider(BrivoViaProvider.class, "app.velritia.cn.privider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("priority", 2);
        values.put("data", new byte[] {1, 2, 3});
        assertNotNull(resolver.insert(STAT, values));
        try (Cursor c = resolver.query(STAT, new String[] {"priority"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
        assertEquals("stat", resolver.getType(STAT));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownTableIsRefused() {
        Robolectric.setupContentProvider(BrivoViaProvider.class, "app.velritia.cn.privider");
        RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://app.velritia.cn.privider/other"), null, null, null, null);
    }
}
