package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.velritia.cn.activity.DialogAccountActivity;
import app.velritia.cn.activity.SubActivity;
import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.im.biz.common.activity.IMSubActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    private Intent open(int pageId, Bundle args) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.navigate(activity, pageId, args);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageIdOpensItsHostWithItsArguments() {
        Bundle args = new Bundle();
        args.putLong("ucid", 42L);
        Intent intent = open(2060, args);
        assertEquals(GuildSubActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2060, intent.getIntExtra("type", 0));
        assertEquals(42L, intent.getBundleExtra("args").getLong("ucid"));
        assertEquals(IMSubActivity.class.getName(), open(3019, null).getComponent().getClassName());
        assertEquals(SubActivity.class.getName(), open(1007, null).getComponent().getClassName());
    }

    @Test
    public void accountPagesTakeTheirArgumentsAsExtras() {
        Bundle args = new Bundle();
        args.putString("phone", "13800000000");
        Intent intent = open(1044, args);
        assertEquals(DialogAccountActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1044, intent.getIntExtra("type", 0));
        assertEquals("13800000000", intent.getStringExtra("phone"));
    }

    @Test
    public void unknownPageIdGivesNoFragment() {
        assertNull(FragmentFactory.newFragment(9999));
        assertTrue(FragmentFactory.newFragment(2047) instanceof OptionPickerFragment);
    }
}
