package unnamed;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;

@RunWith(RobolectricTestRunner.class)
public class GuildScratchTest {
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-"));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void scratch() throws Exception {
        ShadowLog.stream = System.out;
        GuildPages.start();
        GuildSubActivity a = GuildPages.open(2032, null);
        System.out.println("FRAG " + a.getSupportFragmentManager().findFragmentById(android.R.id.content));
        ((android.widget.EditText) a.findViewById(R.id.notice_content_input)).setText("Raid at nine");
        a.findViewById(R.id.notice_submit_btn).performClick();
        GuildPages.runRequests();
        System.out.println("RECEIVED " + stubserver.ApiServer.shared().received + " TOASTS " + GuildPages.toasts);
    }
}
